/*
 * Builds every server address from one base URL when the class loads. The base comes from the
 * "washer.url" system property, with a built-in default used when it is absent.
 */
package com.obbero.http;

public class UrlConfig {

    /**
     * Read once during class initialization, so the property must be set before UrlConfig is first
     * touched; later changes have no effect.
     */
    public static final String URL_IP = System.getProperty("washer.url", "http://api.carwash.example/");
    /**
     * Paths are appended directly, so the base must end with '/'.
     */
    public static final String URL_UPLOAD = URL_IP + "upload/";

    /**
     * Each route already carries its own "?r=" query, so extra parameters must be joined with '&',
     * as AnsynHttpRequest.getUrl does.
     */
    public static final String LOGIN = URL_IP + "index.php?r=default/xlogin/login";//登录
    public static final String SENDCODE = URL_IP + "index.php?r=default/login/sendCode";
    public static final String CHANGEPWORD = URL_IP + "index.php?r=default/xlogin/changePword";
    public static final String INDEX = URL_IP + "index.php?r=default/washerInfo/index";
    public static final String NAME = URL_IP + "index.php?r=default/washerInfo/name";
    public static final String WASH_DETAILS = URL_IP + "index.php?r=default/washerInfo/wash_details";
    public static final String LOOK_DETAILS = URL_IP + "index.php?r=default/washerInfo/look_details";
    public static final String INDENT = URL_IP + "index.php?r=default/washuser/indent";
    public static final String ALL_CARINDENT = URL_IP + "index.php?r=default/washuser/all_carindent";
    public static final String DELETE = URL_IP + "index.php?r=default/indent/delete";
    public static final String LOCATION = URL_IP + "index.php?r=default/indent/location";
    public static final String WASH = URL_IP + "index.php?r=default/washuser/wash";
    public static final String ARRIVE = URL_IP + "index.php?r=default/washuser/arrive";
    public static final String FINISH = URL_IP + "index.php?r=default/washuser/finish";
    public static final String FINISH_WASH = URL_IP + "index.php?r=default/washuser/finish_wash";
    public static final String CARINDENT = URL_IP + "index.php?r=default/washuser/carindent";
    public static final String SCRATCH = URL_IP + "index.php?r=default/washuser/scratch";
    public static final String POINT = URL_IP + "index.php?r=default/washuser/point";
    public static final String OUT = URL_IP + "index.php?r=default/xlogin/wash_out";


}
