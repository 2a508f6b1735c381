package com.obbero.http;

public class HttpStaticApi {
    public static final int SUCCESS_HTTP = 10000;
    public static final int FAILURE_HTTP = 40001;
    /**
     * login
     */
    public static final int HTTP_LOGIN = 10001;//登录
    public static final int HTTP_SENDCODE = 10005;//验证码
    public static final int HTTP_CHANGEPWORD = 10002;//修改密码
    public static final int HTTP_INDEX = 10003;//洗车行首页
    public static final int HTTP_NAME = 10004;//洗车行 根据名字搜索
    public static final int HTTP_WASH_DETAILS = 10005;//洗车行 洗车行详情界面
    public static final int HTTP_LOOK_DETAILS = 10006;//洗车行 进入详情界面
    public static final int HTTP_INDENT = 10007;//洗车行 洗车订单列表
    public static final int HTTP_ALL_CARINDENT = 10008;//洗车行 洗车订单列表
    public static final int HTTP_DELETE = 10009;//洗车行 删除订单
    public static final int HTTP_LOCATION = 10010;//洗车行 签到
    public static final int HTTP_WASH = 10011;//洗车行 已到达
    public static final int HTTP_ARRIVE = 10012;//洗车行 开始洗车
    public static final int HTTP_FINISH = 10013;//洗车行 洗车完成
    public static final int HTTP_FINISH_WASH = 10014;//洗车行 洗车完成 进入订单详情
    public static final int HTTP_CARINDENT = 10015;//洗车行 已到达 进入订单详情
    public static final int HTTP_SCRATCH = 10016;//洗车行 开始洗车 进入订单详情
    public static final int HTTP_POINT = 10017;
    public static final int HTTP_OUT = 10042;//退出登录


    public static final int REQUESTSUCCESS = 1;
    public static final int REQUESTFAILURE = 0;


}
