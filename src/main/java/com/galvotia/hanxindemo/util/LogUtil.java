/*
 * Thin wrappers over android.util.Log: each named method logs its message at info priority under a
 * tag identical to the method name, and printStackTrace prints an exception's trace.
 */
package com.galvotia.hanxindemo.util;

import android.util.Log;

public class LogUtil {
	/**
	 * These numbers are not android.util.Log's own priority values (its VERBOSE is 2), so they
	 * cannot be passed to Log methods in their place.
	 */
	public static final int VERBOSE = 1;
	public static final int DEBUG = 2;
	public static final int INFO = 3;
	public static final int WARN = 4;
	public static final int ERROR = 5;
	public static final int NOTHING = 6;
	/**
	 * 设置Log的级别。在开发和测试环节时打开，在商用中关掉。
	 */
	public static final int LEVEL = VERBOSE;
	
	/**
	 * Example: Application("start") writes "start" under tag "Application"; Log.i rejects a null
	 * message with a NullPointerException.
	 */
	public static void Application(String msg){
		Log.i("Application", msg);
	}
	public static void Consult(String msg){
		Log.i("Consult", msg);
	}
	public static void WeChat(String msg){
		Log.i("WeChat", msg);
	}
	public static void share(String msg){
		Log.i("share", msg);
	}
	public static void history(String msg){
		Log.i("history", msg);
	}
	/**
	 * DueDate and Due are separate tags, so a logcat filter on one does not match the other.
	 */
	public static void DueDate(String msg){
		Log.i("DueDate", msg);
	}
	public static void Due(String msg){
		Log.i("Due", msg);
	}
	public static void Search(String msg){
		Log.i("Search", msg);
	}
	public static void Splash(String msg){
		Log.i("Splash", msg);
	}
	public static void Chat(String msg){
		Log.i("Chat", msg);
	}
	public static void ShoppingList(String msg){
		Log.i("ShoppingList", msg);
	}
	public static void Subscribe(String msg){
		Log.i("Subscribe", msg);
	}
	public static void OrderList(String msg){
		Log.i("OrderList", msg);
	}
	public static void Cart(String msg){
		Log.i("Cart", msg);
	}
	public static void Main(String msg){
		Log.i("Main", msg);
	}
	public static void Home(String msg){
		Log.i("Home", msg);
	}
	public static void Personal(String msg){
		Log.i("Personal", msg);
	}
	public static void Area(String msg){
		Log.i("Area", msg);
	}
	public static void Login(String msg){
		Log.i("Login", msg);
	}
	public static void AccountManage(String msg){
		Log.i("AccountManage", msg);
	}
	public static void Health(String msg){
		Log.i("Health", msg);
	}
	public static void Article(String msg){
		Log.i("Article", msg);
	}
	public static void Address(String msg){
		Log.i("Address", msg);
	}
	public static void Pay(String msg){
		Log.i("Pay", msg);
	}
	public static void Video(String msg){
		Log.i("Video", msg);
	}
	public static void Dialog(String msg){
		Log.i("Dialog", msg);
	}
	public static void Store(String msg){
		Log.i("Store", msg);
	}
	public static void Register(String msg){
		Log.i("Register", msg);
	}
	public static void Date(String msg){
		Log.i("Date", msg);
	}
	public static void EditData(String msg){
		Log.i("EditData", msg);
	}
	public static void Collect(String msg){
		Log.i("Collect", msg);
	}
	/**
	 * The tag is written exactly as EditPaaword, so log filters must use that spelling.
	 */
	public static void EditPaaword(String msg){
		Log.i("EditPaaword", msg);
	}
	public static void Progress(String msg){
		Log.i("Progress", msg);
	}
	/**
	 * Goes to standard error through Throwable.printStackTrace, not through Log.i, so the trace
	 * carries none of the tags above.
	 */
	public static void printStackTrace(Exception e){
		e.printStackTrace();
	}
}
