package com.obbero.washer.bean;

import java.util.List;

public class UserBean {
	public int state;
	public String message;
	public String code;
	public User list;



	public class User{
		public    String  message;
		public    String site;//    ":"洗客的地址",
		public    String num;//    ":"洗客洗车的次数",
		public    String image;    //":"洗客头像",
		public    String iphone;//    ":"洗客的手机号",
		public    String username;//    ":"洗客姓名",
		public    String assoc_token;//    ":"32位的字符串数据，用以判断洗客唯一验证的身份，失效后要重新登陆",
		public    String washUserId;//    ":"洗客的ID 洗客Id",
		public    int state;
		public List<Income> list;


	}
	public class UserIncome{
		public    String  message;
		public    int state;
		public Income list;

	}
	public class Income{

		public    String note;//    ":"洗客给的评论备注",
		public    String    time;//":"下单的时间",
		public    String    type;//":"1=在等待，2=正在做，3=休息,4=新工单",
		public    String    Longitude;//":"经度",
		public    String    latitude;//":"纬度",
		public    String    moneys;//":"订单的开销",
		public    String    money;//":"每次订单工时费",
		public    String    number;//":"洗客洗车的次数,服务评价",
		public    String    numbers;//":"流程评价",
		public    String sogo;//    ":"流程评价",
		public    String distance;//    ":"订单与洗客的直线距离",
		public    String    price;//":"订单的工时价格",
		public    String date;//":"下单的时间,
		public    String    site;//":"订单的地址",
		public    String    income;//":"订单收入",
		public    String    iphone;//":"用户的手机号",
		public    String    username;//订单的用户名,
		public    String    indentTime_time;//":"订单时间",
		public    Order order;
		public    Order num;
		public    String carindentId;//    ":"订单id",

		public    String indentTime;//    ":"订单的时间",
		public    String indentNum;       //":"订单的号码",
		public  List<Order> finish;
		public  List<Order> left;
		public  User userInfo;


	}
	public class Order{
		public    String    carnumber;//":"车牌号",
		public    String    iphone;//":"洗客的手机号",
		public    String    username;//":"洗客的姓名",

		public    String    afterimg;//":"洗完车后的图片",
		public    String    beforeimg;//":"洗车前的图片",
		public    String    indentTime_time;//":"时间",
		public    String    indentTime_year;//":"年月日",
		public    String    indentNum;//":"订单的号码",
		public    String    site;//":"地址",
		public    String    time;//":"等待时间"或结束时间
		public    String    note;//":"顾客的备注",
		public    String    Countdown;//":"倒计时剩余时间",
		public    String    states;//":"订单状态1为在等待，2你正在做的订单，3已完成的订单",
		public    String    carindnetId;//":"订单ID",
		public    String    carindentId;//":"订单ID",
		public    String    carColor;//":"车的颜色",
		public    String    cartype;//":"车的型号",
		public    Eval    eval;//":"订单评价信息",
		public    String    image;//":"用户头像",

		public    String    left;//":"服务评价",
		public    String    right;//":"服务评价",

	}
	public class Eval{
		public    String    speed;//":"速度评价",
		public    String    wash;//":"服务评价",
		public    String    server;//":"服务评价",
		public    String    content;//    ":"备注信息"
	}
}
