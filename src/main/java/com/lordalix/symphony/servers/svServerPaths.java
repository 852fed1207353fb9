/*
 * Central table of server addresses for the app. Most fields are Google Sheets list-feed addresses
 * laid out as spreadsheet key, worksheet index, then private visibility and full projection. A few
 * are Apps Script web-app endpoints, and a few are plain web links. Callers either read the static
 * fields directly or call the static getters, which take a Context, open the shared app
 * preferences file, and return a field, an inline feed address or an empty string. Only three
 * getters change their result with stored state, by branching on the integer department
 * preference. Every member is static, so the class is used without an instance.
 */
package com.lordalix.symphony.servers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Fields marked final with a literal initializer are compile-time constants, and Java inlines them
 * into the classes that use them, so editing one means recompiling those callers. The non-final
 * public static fields can be reassigned at run time by any code, and the getters return whatever
 * value a field holds at the moment of the call.
 */
public class svServerPaths
{

    /**
     * ACCOUNTNAME and ACCNAME hold the same string. getPrimaryAccount returns ACCOUNTNAME, so
     * changing ACCNAME alone leaves that getter's result as it was.
     */
    public static final String ACCOUNTNAME = "symphony";
    public static final String ACCNAME = "symphony";
    /**
     * The private constants are reachable from outside only through getters: getEntryName returns
     * this one, getServerName returns the server name and getServerKeyName returns the service key
     * name.
     */
    private static final String APP_ENTRYEMAIL_URL = "entrydesk@mail.example";
    private static final String APP_PRIMARYACC_URL = "symphony";
    private static final String APP_SERVERNAME_URL = "cditsams";
    private static final String APP_SERVICEKEYNAME_URL = "symphony";

    /**
     * The number after the spreadsheet key selects the worksheet, here 1. getMobileServerLOG
     * returns this field, not a separate log address.
     */
    public static String APP_SERVER_URL = "https://spreadsheets.google.com/feeds/list/10P8PZovmDxNyPyBgLaF9m5LtG-mbKo1MxZlLWJ4LXoM/1/private/full";

    /**
     * Returned as is by getBTLURL.
     */
    public static String APP_BTLDATA_URL = "https://spreadsheets.google.com/feeds/list/16548tXIhNnaHxe7cxjl8mUq4L_OPux-T094eXAGhtdg/1/private/full";

    /**
     * Final, so this address is inlined into any caller at compile time and cannot be swapped at
     * run time the way the neighbouring non-final fields can.
     */
    public static final String APP_MODELMASTER_URL = "https://spreadsheets.google.com/feeds/list/1xRoyOXnwMrZ_KKrYEVA_6RlTudn0JBVPvWV1imAsRSo/1/private/full";
    /**
     * Holds the same address as APP_MOBILELOGIN_URL but is a separate field, so reassigning one
     * does not update the other. getParallelLoginURL returns this field.
     */
    public static String APP_PARALLELLOGIN_URL = "https://spreadsheets.google.com/feeds/list/16PzqUMaA77-oOzWyMv697NF1VBa5E0ovVxaXAflg3u4/1/private/full";
    /**
     * Returned as is by getGCMLOG.
     */
    public static String APP_GCMLOG_URL = "https://spreadsheets.google.com/feeds/list/1TvgvITYoM-w04LBLw6ihC9Kr3I4N_-oa60TEqMQVL58/1/private/full";
    /**
     * Base address for two getters: getMobileLoginURL returns it unchanged and
     * getMobileLoginPassword rewrites its worksheet index from 1 to 4.
     */
    public static String APP_MOBILELOGIN_URL = "https://spreadsheets.google.com/feeds/list/16PzqUMaA77-oOzWyMv697NF1VBa5E0ovVxaXAflg3u4/1/private/full";
    /**
     * Same spreadsheet key as APP_EMPMASTER_URL_MAIN but worksheet 3, while the MAIN field reads
     * worksheet 1; pick the field by the worksheet you need.
     */
    public static String APP_EMPMASTER_URL = "https://spreadsheets.google.com/feeds/list/1dK5o8E7rVaJnuy-UQxJvpx9lGwMldfUEDocEVDyVMUg/3/private/full";
    public static String APP_EMPMASTER_URL_MAIN = "https://spreadsheets.google.com/feeds/list/1dK5o8E7rVaJnuy-UQxJvpx9lGwMldfUEDocEVDyVMUg/1/private/full";

    /**
     * Returned as is by getVMCodes.
     */
    public static String APP_VMCODES_URL = "https://spreadsheets.google.com/feeds/list/1qnDYGZTn7EywzoLRSYen7oKwQiS2WX9DC_Fdv8bLuwg/1/private/full";
    /**
     * Not a list feed but an Apps Script web-app address ending in exec, so it is reached with
     * ordinary HTTP requests rather than parsed as sheet rows.
     */
    public static String APP_MANAGER_URL = "https://script.google.com/macros/s/AKfycby1aRjaC8ikEoIjxo0_xTO6JqYz3P16YEtdTEyRV-dH3NvbYsvMuqjTazUfULeOPuHEjw/exec";
    public static String APP_DOCUMENT_LIST = "https://spreadsheets.google.com/feeds/list/1Z21rSQCUKoTrMQVUkHOCZKNzOi1snIjmwiyZcW5hKfo/1/private/full";
    public static String GEOFENCING="https://spreadsheets.google.com/feeds/list/10ybhWm504hRC9GzAYxNhaKRyH_s4yHmcZzlnlswhnsM/1/private/full";

    public static String APP_CUSTOMER_NUMBER_URL = "https://spreadsheets.google.com/feeds/list/1cddsMJaSCwzE8poF5LxGKNxi9ajpEpiswtUPhdphjVo/1/private/full";
    public static String APP_SIGNATURE_LIST = "https://spreadsheets.google.com/feeds/list/1CADAjVu9ly_CSAozI4TQGJCR1NYoZSLB06MlhrJp8DE/1/private/full";

    public static String APP_LEADGENERATIONURL = "https://spreadsheets.google.com/feeds/list/1ApAbJWd_Xj1PQ-60D_UKmxWSPAnv6y6BKQvU5gSNhig/1/private/full";
    public static String APP_PRODUCT_LIST = "https://spreadsheets.google.com/feeds/list/1J0_PBOGn_I4VyEYnUGRWTGNtGDS3uqWNllWu4u7VWU4/1/private/full";
    public static String APP_SALESREPORTDHEETURL = "https://spreadsheets.google.com/feeds/list/1Y98uEetzLZGgD0XeCFrYWUGrpDGof8gN4x4p3ESNDVk/1/private/full";

    public static String APP_TRAINING_URL = "https://spreadsheets.google.com/feeds/list/1KKbKt--0GpqWSbUzcqaY_K7dJlzepSmvxvHNvkzkjP4/1/private/full";

    public static String APP_OUTLET_MASTER_URL = "https://spreadsheets.google.com/feeds/list/1jCXhVz8Xl4jD7_1we2zHiKbErZy3FZM_S5_6emXiGTw/1/private/full";
    public static String APP_ORDER_REQUEST_URL = "https://spreadsheets.google.com/feeds/list/1jZAA05eVtewiV8mWHN-h7-caNqDnf5pXIoXz6hG-Q-g/1/private/full";

    public static String APP_SCORINGQUIZSHEETID = "https://spreadsheets.google.com/feeds/list//1/private/full";
    public static String APP_OPENING_STOCK_DATA_URL = "https://spreadsheets.google.com/feeds/list/1azb0F4VJBcqGZoNHzTPI_9tuq4jvZf4kC_nRatoiacw/1/private/full";
    /**
     * Returned by getTertiaryOutlets. The NONSPRINT field below uses a different spreadsheet and
     * reads its worksheet 2.
     */
    public static String APP_TERTIARY_URL = "https://spreadsheets.google.com/feeds/list/1qACAMS4zXYbXDkJ76SeKl3JW0lt4HPaLuuahvgyt2ok/1/private/full";
    public static String APP_TERTIARY_NONSPRINT_URL = "https://spreadsheets.google.com/feeds/list/1wRx1T5dgTeMiDZfbm8moQ_LhRMsATk6Dg1MUYAtkjzY/2/private/full";
    public static final String APP_PRODUCTACC_URL = "https://spreadsheets.google.com/feeds/list/1aT7vVGseL7YpSsav2vZIEtJDjimuoLWm0rAkRV4ihlE/1/private/full";
    /**
     * Equal in value to APP_PRODUCT_LIST. This field is a final, inlined constant while
     * APP_PRODUCT_LIST can be reassigned, so the two can differ at run time.
     */
    public static final String APP_PRODUCTORDERS_URL = "https://spreadsheets.google.com/feeds/list/1J0_PBOGn_I4VyEYnUGRWTGNtGDS3uqWNllWu4u7VWU4/1/private/full";
    public static final String APP_NONHEROORDERS_URL = "https://spreadsheets.google.com/feeds/list/1sMph4KHGxsFFSqrvsOlRZ8ARZUbyXJAnOrSVk2gm28A/1/private/full";
    public static String APP_MARKOUT_DATA_URL = "https://spreadsheets.google.com/feeds/list/1dFMdYPJJ8nbBLv2TTCkgHeTvBXx5MwwUXz5PLNgHbsI/1/private/full";
    public static String APP_ANALYTICS_URL = "https://spreadsheets.google.com/feeds/list/1_TOFn3ffpTGxy7HbuET4N2nPRiyns4IzAdDGPfKS0x0/1/private/full";
    public static String APP_ACTIVITY_DATA_URL = "https://spreadsheets.google.com/feeds/list/1dWDgbtntbma-IU10Nu5HkOnfZD2fkloCOt3HncCEf08/1/private/full";
    public static String APP_ACTIVITY_DATA_DUPLICATE_URL = "https://spreadsheets.google.com/feeds/list/1PtcLZFmNH7ktNB2c4eUKFbKzlTWe67y6-eaZy22Ryb4/1/private/full";
    public static final String APP_ATTENDANCE_NEW_URL = "https://spreadsheets.google.com/feeds/list/12_JRiECHiXuuA0aZ0j3x5F-UrDlb7T7Gz_EhkTM4Y5o/1/private/full";

    public static final String APP_ATTENDANCE_IN_QUESTION_ID = "https://spreadsheets.google.com/feeds/list/1Lh84PpJq3XaRNDTjyWNq6fnhshvYlsw0187lpki_zhU/1/private/full";

    public static final String ATTENDANCE_VALIDATE="https://spreadsheets.google.com/feeds/list/1vBAG4Mi7DNeFheZdoJMUGDaiArJnv23VF0R92NBwlsE/1/private/full";


    public static String APP_ATTENDANCE_COPYVIEW_URL = "https://spreadsheets.google.com/feeds/list/13YdPpMRI4drAGkx5urKDDDVBQV3uVDwF_mAk3BhG2oY/1/private/full";
    public static String APP_OTHERHRURL_URL = "https://spreadsheets.google.com/feeds/list/1oWFBJiSvDcn3mKsAJTJ7KDwcF4qcRKD54bq1M7XFNwg/1/private/full";
    public static String APP_OTHERHRURL_OPPO_URL = "https://spreadsheets.google.com/feeds/list/1MCybLnC0M_0GZC10OJ18YtLNXeaQhqp_XTARMhpztEY/1/private/full";
    public static String APP_AUDIT_DEALERENTRY_URL = "https://spreadsheets.google.com/feeds/list/10Twl9yG3fphjpbLGMF0FZmPx-gNTMp_VWgeiGZUrO4s/1/private/full";
    public static String APP_FEEDBACK_DEALER_URL = "https://spreadsheets.google.com/feeds/list/11lT-xWYrhoh1Iav6jbT60DvGLCWO3NsfP_gUyJe5sAg/1/private/full";
    public static String APP_HRDOCUMENT_DATA = "https://spreadsheets.google.com/feeds/list/1TKJwAXkZCFJSjxbLMBAJNH6gYNwLs-5HpJhTvLn5ykw/1/private/full";
    public static String APP_MONTHLY_ATTENDANCE = "https://spreadsheets.google.com/feeds/list/1l2CIfJYNfwVGohd_8W0tDTwYvVWGeuxc4jltr0F6HCM/1/private/full";
    public static String APP_LEAVE_DATA = "https://spreadsheets.google.com/feeds/list/1KIZjI1VVm5iwlzshBFk26zjZXU61_jJ187329Zs6CAo/1/private/full";
    public static String APP_POLICIES_URL = "https://spreadsheets.google.com/feeds/list/1INESJnfuBwhzzOLnw4IzKApYKX2yL-vYKcsh1i_qzVk/1/private/full";

    /**
     * APP_SALE_PUNCH_URL, its COOLER variant and APP_SALE_PUNCH_URL1 point at three distinct
     * spreadsheets; no getter in this class chooses among them.
     */
    public static String APP_SALE_PUNCH_URL = "https://spreadsheets.google.com/feeds/list/1Bt3SEvsmIwQFAYtxm8lHXdLjnnylRT5j-TOWUKqlNkI/1/private/full";
    public static String APP_SALE_PUNCH_URL_COOLER = "https://spreadsheets.google.com/feeds/list/1BtmxUfB3cbuYFNJuXowUDbpQNS-W0vOKsPCvX_NDik4/1/private/full";
    public static String APP_SALE_PUNCH_URL1 = "https://spreadsheets.google.com/feeds/list/1TfNNLCf6IAouIyi1SX8-fogTslwOQaTnoYyviL6uC-I/1/private/full";

    /**
     * The 2024 variant is a separate spreadsheet, not another worksheet of this one.
     */
    public static String APP_STOCK_PUNCH_URL = "https://spreadsheets.google.com/feeds/list/1bzsTa-u1j3KLaK25cl_1gtxXH_0jES6X-YJlBaSzJNo/1/private/full";
    public static String APP_STOCK_PUNCH_URL2024 = "https://spreadsheets.google.com/feeds/list/1byVOiO5BTTAKWJCrqCvb1jmmA2eJcf-XXrsUIV20YLE/1/private/full";
    public static String APP_STOCKATTENDANCE = "https://spreadsheets.google.com/feeds/list/1uAf4edAvlxx_qNS3PgFTWz0aYEDA06O_AZJC8t6jjHg/1/private/full";

    public static String APP_WALKIN_PUNCH_URL = "https://spreadsheets.google.com/feeds/list/1UMfyrI3Kzx6MQZZeGgOvK9ZcFrhxcqP3D9eyc1wkO_g/1/private/full";

    public static String APP_SOTYPUNCH_URL = "https://spreadsheets.google.com/feeds/list/19KntIsMgpYIwHwTJQlMmiwcyippYiim1JLxcDgHLHqA/1/private/full";
    public static String FORCEDATAURL = "https://spreadsheets.google.com/feeds/list/1JpVAHnVqKkzscIwBN_6P2C_0muOFPpZptw0jjRzBkVg/1/private/full";

    public static String VMDAILYURL = "https://spreadsheets.google.com/feeds/list/1alJnnckUUcBwhnFXxK0IE_mMdI26CdyxKH64wXjuVMo/1/private/full";
    public static String VMREQUESTURL = "https://spreadsheets.google.com/feeds/list/1d9sijtff26OV7xmlAUYEA56wZFEWUY9a9NvxNT1yE0g/1/private/full";
    public static String VMUPLOADURL = "https://spreadsheets.google.com/feeds/list/1VnUwBGy-TU_ehD-mR0gNtJXQDdbTBucuDe3hHTsb9K8/1/private/full";

    /**
     * Reads worksheet 2 of its spreadsheet rather than worksheet 1.
     */
    public static String DIGITAL_LOG_URL = "https://spreadsheets.google.com/feeds/list/1noegC3GmDPdFQKAO4Kh6fuH28pvz4bm2U1tyx6bqGP8/2/private/full";
    public static String AUDIT_DISTRIBUTOR_URL = "https://spreadsheets.google.com/feeds/list/1FuYkW0aqtzTYe0qDCcNTVJqbpn_LzEUPd7Y8G5rXkVs/1/private/full";

    /**
     * Despite the similar names, MarkOutDataSheet, APP_MARKOUT_DATA_URL and
     * APP_ATTENDAMCEREPORTDHEETID_MARKOUT use three different spreadsheet keys.
     */
    public static String MarkOutDataSheet = "https://spreadsheets.google.com/feeds/list/1qWbiIkOtL-cnPBEll0RzEksbdxNpu5VUPPqe4lXHjV4/1/private/full";
    public static String NEW_EMPLOYEE_LIST_URL = "https://spreadsheets.google.com/feeds/list/1sGaxxlsIhU24kSLDulxjL6oSpQDBqWniJDkoNtD2aDY/1/private/full";
    /**
     * These are ordinary web links rather than list feeds, so they carry no worksheet index or
     * projection.
     */
    public static String APP_FACEBOOK_URL = "https://www.facebook.com/AcmeBikesOfficial";
    public static String APP_WEBSITE_URL = "https://acmebikes.example/";
    public static String APP_PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=com.lordalix.symphony&hl=en";
    public static String APP_YOUTUBE_URL = "http://www.youtube.com/channel/CHANNEL_ID_PLACEHOLDER";
    public static String APP_NEWS_URL = "https://www.google.co.in/search?q=acme+bikes";

    /**
     * Returned by getResignedURL.
     */
    public static String APP_RESIGNED_URL = "https://spreadsheets.google.com/feeds/list/1rdLHQZT6tbWlVko14uyaBdc9hpPcMFs-jk5qXoPPso8/1/private/full";

    //Server
    public static String SERVERCALLBACK_API = "https://script.google.com/macros/s/AKfycbzaQvGwKXughSx7cJahG-gmhHuDvfBlBu6GV1ylQyURxitn-wmO/exec";

    /**
     * Unlike the address fields around it, this holds only a key, with no scheme or feed path, so
     * it is not a complete address on its own.
     */
    public static final String DEPLOYMENTURL = "1x1S51eorjNqFQgDXf3BVKlKh1dI_SnTUTVdPU2q6kDQ";

    public static String APP_KAMVISIT_NURL = "https://spreadsheets.google.com/feeds/list/1H4iNJ31jY-s2YcJxzkkLIPvba_jI-qEoCrRoUiDkS5s/1/private/full";
    public static String APP_NEW_PRODUCT_LIST = "https://spreadsheets.google.com/feeds/list//1/private/full";
    public static String APP_REQUIREMENTURL = "https://spreadsheets.google.com/feeds/list/1Vin-31VCcOxPETe_AI9N8oMtuoGn0kufnD8FVzrrqoQ/1/private/full";
    public static String APP_VISITREPORTKAM_URL = "https://spreadsheets.google.com/feeds/list/1qj-EVd0nJa_YkB7HZhNuMNL4it0raKigoKQQh7Z1byw/1/private/full";

    public static String APP_SALES_DATA_VIEW = "https://spreadsheets.google.com/feeds/list/1vWQnexWdeGvVP9wNbWBf6oZT4fAhHWvO2Jfx9sslHCQ/1/private/full";//Data Compeltion till date
    public static String APP_SALES_DATA_FRAME_CHECK = "https://spreadsheets.google.com/feeds/list/1F5E32unWq8w-MReB1vMgNAa65mObWkI7y1db45IOYZc/1/private/full";//sales data Check View
    public static String APP_SALES_DATA_CHECKVIEW = "https://spreadsheets.google.com/feeds/list/1jqhmxP2Ak5QBJeZVXtHGL_YMuljuz8N8Aq5F70auXNI/1/private/full";//Daily Sales Data View
    /**
     * Same address as APP_SALE_PUNCH_URL1 but kept as its own field, so reassigning either leaves
     * the other unchanged.
     */
    public static String APP_SALES_URL = "https://spreadsheets.google.com/feeds/list/1TfNNLCf6IAouIyi1SX8-fogTslwOQaTnoYyviL6uC-I/1/private/full";//Sale Data
    public static String APP_KAMCHECKINPUT_URL = "https://spreadsheets.google.com/feeds/list/1DRWvjRH0CQbye4Zij8dqs65h-KYwteCFFgDzX5pwRas/1/private/full";
    public static String APP_STORELOCATIONSHEETURL = "https://spreadsheets.google.com/feeds/list/1bHREVUIUfdHrQYl6qc7Y6lRSh9nLEfqS1OEWx8OwIm8/1/private/full";

    public static String APP_ENQUIRY_URL = "https://spreadsheets.google.com/feeds/list/1fJbHFtpY0pSfDsOh0jVtDC5op9qqrIXMVbSxQ5I2ku0/1/private/full";//Enquiry ID
    public static String APP_ENQUIRY_NURL = "https://spreadsheets.google.com/feeds/list/1lEvbVbONxPuKV2te6s8qghetBZls1ZTAx9sS30TOeag/1/private/full";//Enquiry_Entry
    public static String APP_TSECLAIM_NURL = "https://spreadsheets.google.com/feeds/list/10lP9i47iLzWiBkYfWlbSd4Bw7qqctoxU6SCP8bpDyq8/1/private/full";
    public static String APP_APPLYTRAVEL_NURL = "https://spreadsheets.google.com/feeds/list/1o1704xTasMqf2flmdtgwrFCbeVG8BkTAV98zOrRBTQM/1/private/full";
    public static String APP_CLAIM_NEW_URL = "https://spreadsheets.google.com/feeds/list/1Z0Mh7fAcSqaGVyz-J6a0PWHuKjMG7ddlzMFnGIXpwKI/1/private/full";
    public static String APP_AUDIT_VIEW_URL = "https://spreadsheets.google.com/feeds/list//1/private/full";
    public static String APP_AUDIT_NEW_URL = "https://spreadsheets.google.com/feeds/list/1skXFEQcuZoo8qOSwT8cF7WnFL3oaQLIKjB8aARS5_Rw/1/private/full";//Audit Entry
    public static String APP_VISITREPORTKAM_AUDIT_URL = "https://spreadsheets.google.com/feeds/list/1Cs32UIjNn1SbgTY5e0MON_mx9cTxDo9WVO1jmamOySc/1/private/full";
    public static String APP_AUDIT_ESISTING_EALERENTRY_URL = "https://spreadsheets.google.com/feeds/list/1fg2LglelBBMxmHaMh9JLLXfE-Pa0exhxCC_Mt-MjSuQ/1/private/full";
    public static String APP_VISTTRAININGSURVEY_ID = "https://spreadsheets.google.com/feeds/list/1WKDALneNoetQeGb9NXfs_eLiFAqLg4-BRLE7hmsCAi0/1/private/full";
    /**
     * Returned by getShufflingURL.
     */
    public static String APP_SHUFFLING_URL = "https://spreadsheets.google.com/feeds/list/1WAPrkvyZkJdjbjHV6ji_-ES1HWvfGBmpyRHYlRjhCzs/1/private/full";
    public static String APP_CHECKIN_CODE_URL = "https://spreadsheets.google.com/feeds/list/1pH1ri8lvnnpBa6ykRloFfPxHprFPMatTeM-3r5Dwv6w/1/private/full";
    public static String APP_QUESTIONANS_ID = "https://spreadsheets.google.com/feeds/list/1QHtLei3wH4Hv3CYwsOjEzzv9lQAYgdOhSAi42nEnNfQ/1/private/full";
    public static String APP_STOCKSURVEY_ID = "https://spreadsheets.google.com/feeds/list/1rq58WpGTnjvye-_RmbeMK-ScLQv_TXuD0DBfYlBAds4/1/private/full";
    public static String LastVisitSheetURL = "https://spreadsheets.google.com/feeds/list/1eQn_2ZQ10Cm7FVGU6aae5x7bSfmo3tSTANcPluMlGt4/1/private/full";

    public static String APP_SAMPLING_URL = "https://spreadsheets.google.com/feeds/list/1ywD3KPggOXlg5L-_yq8q4peI62ghjMXfy_MM_HKsFe0/1/private/full";
    /**
     * A different spreadsheet from APP_TERTIARY_NONSPRINT_URL, and it reads worksheet 1 where that
     * one reads worksheet 2.
     */
    public static String APP_NONSPRINT_URL = "https://spreadsheets.google.com/feeds/list/1MSwqYSIxVwKX5jnuSrplZFUzdRA6IDu5Cl3TMR8_Wmc/1/private/full";
    public static String APP_REGULARIZE_APPLYLEAVE_NURL = "https://spreadsheets.google.com/feeds/list/1LzzBeGFWDgCmJHh_bWmAuFQECuZdhXmgv99n1ZBNNSg/1/private/full";
    public static String APP_REGULARIZE_ATTENDANCE_NURL = "https://spreadsheets.google.com/feeds/list/17U9nTWTEKeF0UL1cK8WiLvR2Vm0R9N5CiFmVu72IbO4/1/private/full";
    public static String APP_ATTENDAMCEREPORTDHEETID_MARKOUT = "https://spreadsheets.google.com/feeds/list/14tNpV2cgn-lF3Oj_fRnqoXdcW402jxE5jxShCNFw6Jc/1/private/full";
    public static String APP_ATTENDAMCEREPORTDHEETID = "https://spreadsheets.google.com/feeds/list/15nvhwvPAvTsaiWTJvzHnUNxAlRo1mbqYFgFGzjFvPw0/1/private/full";
    public static String APP_SALE_ACC_PUNCH_URL = "https://spreadsheets.google.com/feeds/list/1oSl7lvB4qRDFV4Q22oPUABGEjAbL5ZaSw3KFuXd-FAE/1/private/full";



    public static String RETAILAUDIT_URL = "https://spreadsheets.google.com/feeds/list//1/private/full";
    public static String OPEN_JOBs_DATA_URL = "https://spreadsheets.google.com/feeds/list/1LSuinZQcEIMg1HZ_E5cMrNPNzYJ3pFC6g2Wf_Ka7RUM/1/private/full";
    public static String VISITDATA = "https://spreadsheets.google.com/feeds/list/1Ttj2nZM4j4YCwr0SOEdagfs_I3tgFWmHIe-XBHAv5Z4/1/private/full";
    public static String DIGITAL_LOG_URL_SINGLE = "https://spreadsheets.google.com/feeds/list//1/private/full";
    public static String DSO_DISTRIBUTOR_URL = "https://spreadsheets.google.com/feeds/list//1/private/full";
    public static String UNMAPPED_STORES = "https://spreadsheets.google.com/feeds/list//1/private/full";
    public static String SalesUnlockingID = "https://spreadsheets.google.com/feeds/list/1OFb_hRr6f2zeCkIw3mRKaoi9AK7QTln6nb9dbiMZbLk/1/private/full";
    public static final String SCRIPT_ID_API = "";
    public static final String PJP_DATA_URL="https://spreadsheets.google.com/feeds/list/100ZSd8pd3g47gdFjEk8AhdS_oUhZXwAm3aPVkchwH48/1/private/full";
    public static String APP_SALESREPORTDHEET_VERTICAL = "https://spreadsheets.google.com/feeds/list//1/private/full";
    public static String APP_SALESREPORTDHEET_ZONAL_PANINDIA = "https://spreadsheets.google.com/feeds/list//1/private/full";
    public static String APP_SALESREPORTDHEET_TYPE_PANINDIA = "https://spreadsheets.google.com/feeds/list/-/1/private/full";
    public static String APP_SALESREPORTDHEET_TRADE_PANINDIA = "https://spreadsheets.google.com/feeds/list/-/1/private/full";
    public static String APP_SALESREPORTDHEET_PANINDIA = "https://spreadsheets.google.com/feeds/list/1wygNYxypOd2hF35NYWY6WkvDXjnNc5mozPUr5xYVloc/1/private/full";
    public static String APP_SALESREPORTDHEET_PREBOOK = "https://spreadsheets.google.com/feeds/list/1iUVIKicGMNEb0l5724FVyYnsQcoIdQ6tuv4ujoAHHfk/1/private/full";
    public static String APP_SALESREPORTDHEET_ZEROSALES = "https://spreadsheets.google.com/feeds/list/1s_FVyfi2HDhSUj1v_8Mwf3kTfeceohtMkEd1HxACiTo/1/private/full";
    public static String APP_JOB_CALL_DATA_URL="https://spreadsheets.google.com/feeds/list/14Jzmi6tEq-KBXIXRmPBdy5hpzl8DAckQRlygi4joomo/1/private/full";
    public static String APP_JAMES_URL="https://spreadsheets.google.com/feeds/list/1o9ex4Zoyg2cNTDg6NSTLZlCVx5xjdatUhR-u7mV2J3Y/1/private/full";
    /**
     * Returned by getGPSJAMES.
     */
    public static String APP_GPSJAMES_URL = "https://spreadsheets.google.com/feeds/list/1R3jJAYWxGRYklj4lZdxaBniv7hixehp_wmrIvQ9q_Q8/1/private/full";
    /**
     * Returned by getAttendanceLock.
     */
    public static String APP_ATTLOCK_URL = "https://spreadsheets.google.com/feeds/list/12REcfoIIMVP8uRjeZIoy0gOc-uUy68LTZG14n5tj2fg/1/private/full";
    /**
     * Returned by getNewHiringID.
     */
    public static String APP_NEWHIRING_URL = "https://spreadsheets.google.com/feeds/list/1kR4LVnEYhHIHwiRsll56jBH-Kk6BtfCi6xwbMGt6V4k/1/private/full";

    /**
     * Whatever the stored preferences hold, the result is the current value of APP_NEWHIRING_URL.
     */
    public static String getNewHiringID(Context c)
    {
        // Every accessor here opens the same preferences file
        // name, so they all share one store. c must be non-null, or getSharedPreferences throws
        // NullPointerException.
        SharedPreferences pref = c.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);

        return APP_NEWHIRING_URL;
    }


    /**
     * Yields ACCOUNTNAME for any stored code value, including the case where the key is missing
     * and getString falls back to its literal default.
     */
    public static String getPrimaryAccount(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
       String data= prefs.getString("code", "error");
        return ACCOUNTNAME;
    }

    /**
     * Returns the private entry address constant for every stored department number, including the
     * default 0.
     */
    public static String getEntryName(Context context)
    {
        int type = context.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE).getInt("department", 0);

        return APP_ENTRYEMAIL_URL;
    }

    /**
     * Returns 0 for any str, null included, because the parameter is never dereferenced. 0 is also
     * the fallback that the department lookups below use when the key is absent, and it is the
     * only value for which the three department-aware getters return a feed.
     */
    public static int getDepartmentID(String str)
    {
        return 0;
    }

    /**
     * deptID does not change the result; each call yields the private server name constant.
     */
    public static String getServerName(int deptID)
    {
        return APP_SERVERNAME_URL;
    }


    /**
     * prefs must be non-null because getString is called on it, or a NullPointerException is
     * thrown. The returned key name is the same for both values of isPrimaryAccount.
     */
    public static String getServerKeyName(SharedPreferences prefs, boolean isPrimaryAccount)
    {
            prefs.getString("type", "na");

            return APP_SERVICEKEYNAME_URL;
    }

    /**
     * Returns APP_MOBILELOGIN_URL unchanged, which points at worksheet 1 of the login spreadsheet.
     */
    public static String getMobileLoginURL(Context c)
    {
        SharedPreferences pref = c.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);

        return APP_MOBILELOGIN_URL;
    }

    public static String getMobileLoginURLSPAlert(Context c)
    {
        SharedPreferences pref = c.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        return APP_MOBILELOGIN_URL.replace("1/private/", "1/private/");
    }

    /**
     * Trace: an address ending in /1/private/full comes back ending in /4/private/full.
     * String.replace rewrites every match, and here the pattern occurs once, right after the key.
     * If APP_MOBILELOGIN_URL is reassigned to an address with another worksheet index, nothing
     * matches and the address is returned unchanged.
     */
    public static String getMobileLoginPassword(Context c)
    {
        SharedPreferences pref = c.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        // the password sheet is the fourth worksheet of the login spreadsheet
        return APP_MOBILELOGIN_URL.replace("1/private/", "4/private/");
    }

    public static String getBTLURL(Context c)
    {
        SharedPreferences pref = c.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);

        return APP_BTLDATA_URL;
    }

    public static String getVMCodes(Context c)
    {
        SharedPreferences pref = c.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);

        return APP_VMCODES_URL;
    }

    public static String getParallelLoginURL(Context c)
    {
        SharedPreferences pref = c.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);

        return APP_PARALLELLOGIN_URL;
    }

    /**
     * Returns APP_SERVER_URL; the name aside, no separate log field is involved.
     */
    public static String getMobileServerLOG(Context c)
    {
        SharedPreferences pref = c.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);

        return APP_SERVER_URL;
    }

    public static String getGCMLOG(Context c)
    {
        SharedPreferences pref = c.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);

        return APP_GCMLOG_URL;
    }

    /**
     * Returns false on every call, whatever the preferences hold.
     */
    public static boolean isTYPEISA(Context c)
    {
        SharedPreferences pref = c.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);

        return false;
    }

    public static String getGPSJAMES(Context c)
    {
        SharedPreferences pref = c.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);

        return APP_GPSJAMES_URL;
    }

    /**
     * Never touches context, so unlike most getters here it does not throw when context is null.
     */
    public static String getShufflingURL(Context context)
    {
        return APP_SHUFFLING_URL;
    }

    /**
     * The result is APP_RESIGNED_URL for every stored department value. A department stored as a
     * non-int makes getInt throw ClassCastException before the return.
     */
    public static String getResignedURL(Context c)
    {
        SharedPreferences pref = c.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        int type= (pref.getInt("department", 0));

        return APP_RESIGNED_URL;
    }

    /**
     * Like getShufflingURL, it does not dereference c, so a null context still yields
     * APP_TERTIARY_URL.
     */
    public static String getTertiaryOutlets(Context c)
    {
        return APP_TERTIARY_URL;
    }

    /**
     * getInt yields 0 both when department is stored as 0 and when the key is absent, and only
     * then is the inline feed returned. Any other value, say 3, yields an empty string, so callers
     * must check for empty before fetching. A non-int stored under department throws
     * ClassCastException.
     */
    public static String getStoreTaskLURL(Context c)
    {
        SharedPreferences pref = c.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        int type = (pref.getInt("department", 0));
        if(type==0)
            return "https://spreadsheets.google.com/feeds/list/1xz362IyPjgHfKZH-FK6Yi04Ab5GPFVdnz0uWDwRAqbs/1/private/full";

        return "";
    }

    /**
     * Follows the same department rule as getStoreTaskLURL with its own inline feed: department 0
     * or absent gives the feed, and any other number gives an empty string.
     */
    public static String getVisibilityvMLURL(Context c)
    {
        SharedPreferences pref = c.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        int type = (pref.getInt("department", 0));
        if(type==0)
            return "https://spreadsheets.google.com/feeds/list/1xbfWvYDlMX2SwFlh9K5Ekhw3Y8_6LbyB-5h2sEwLb0Q/1/private/full";

        return "";
    }

    /**
     * Same department rule again with a third inline feed. These three getters are the only ones
     * whose result changes with stored preferences.
     */
    public static String getPOSMvMLURL(Context c)
    {
        SharedPreferences pref = c.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        int type =(pref.getInt("department", 0));
        if(type==0)
            return "https://spreadsheets.google.com/feeds/list/1JgqhTbEaKGxYLgtNnSdXc8GweVhUxlNyzuEz2-XKs84/1/private/full";

        return "";
    }

    /**
     * Returns an empty string for any context, null included, because the body does not
     * dereference it.
     */
    public static String getLocationURL(Context c)
    {
        return "";
    }

    /**
     * Also yields an empty string on every call, so a caller cannot get a fetchable address from
     * it.
     */
    public static String getLocationMaster(Context c)
    {
        return "";
    }

    /**
     * Same as the two location getters above: an empty string for any input.
     */
    public static String getLocationTaggingURL(Context c)
    {
        return "";
    }

    /**
     * recName has no effect on the result; the method returns APP_ATTLOCK_URL as currently
     * assigned, after opening the shared preferences file, which needs a non-null c.
     */
    public static String getAttendanceLock(Context c, String recName)
    {
        SharedPreferences pref = c.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);


        return APP_ATTLOCK_URL;
    }
}
