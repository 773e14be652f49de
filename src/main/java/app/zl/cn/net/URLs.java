/*
 * Collects the server endpoints as constants. Except for ElectronicUrl and the local-network
 * variants, each one appends a g=api&m=<module>&a=<action> query to MAIN_HOST. Method holds
 * module-level addresses and Action holds full action addresses.
 */
package app.zl.cn.net;

/**
 * URLs管理类
 */
public class URLs {

	/**
	 * Not final, so callers can change the page size at run time; it is kept as a string rather
	 * than a number.
	 */
	public static  String PageSize = "10";
	public final static String BeanPackage = "app.zl.cn.entity";
	
	/**
	 * This is a compile-time constant, so its value and every string built from it are copied into
	 * the classes that use them; changing it means recompiling those classes.
	 */
	public final static String MAIN_HOST = "http://app-server.example";
	public final static String UPDATE_VERSION = MAIN_HOST + "/apk/update.txt";
	public final static String ElectronicUrl = "http://hubei.12388.gov.cn/xiangyangshi/";
	/**
	 * Ends at m=, so callers append a module name; _HOST + "news" equals Method.MethodNesw.
	 */
	public final static String _HOST= MAIN_HOST +"/index.php?g=api&m=";


	
	
	public static class Method {
		public final static String MethodAdv = MAIN_HOST + "/index.php?g=api&m=ad";
		public final static String Member = MAIN_HOST + "/index.php?g=api&m=member";
		public final static String MethodNesw = MAIN_HOST + "/index.php?g=api&m=news";
		public final static String MethodRQ = MAIN_HOST + "/index.php?g=api&m=kaoshi";
	}

	public static class Action {
		public final static String GetNewsAdvList = MAIN_HOST + "/index.php?g=api&m=ad&a=index";
		public final static String GetNewsClassify = MAIN_HOST + "/index.php?g=api&m=news&a=news_classify";
		public final static String GetNewsList = MAIN_HOST + "/index.php?g=api&m=news&a=get_news_list";
		public final static String GetNewsDetail = MAIN_HOST + "/index.php?g=api&m=news&a=get_news_deatil";
		public final static String GetCommentList = MAIN_HOST + "/index.php?g=api&m=news&a=news_comment_list";
		public final static String SubmmitComment = MAIN_HOST + "/index.php?g=api&m=news&a=add_news_comment";
		public final static String SubmmitFeedBack = MAIN_HOST + "/index.php?g=api&m=news&a=add_option";
		public final static String TipOffList = MAIN_HOST + "/index.php?g=api&m=news&a=get_baoliao_list";
		/**
		 * Submmit and AddBaoLiao hold the same address.
		 */
		public final static String Submmit = MAIN_HOST + "/index.php?g=api&m=news&a=add_baoliao";
		public final static String AddBaoLiao = MAIN_HOST + "/index.php?g=api&m=news&a=add_baoliao";
		/**
		 * The entries ending in 1 point at local-network hosts instead of MAIN_HOST, each with the
		 * same action as the entry beside it.
		 */
		public final static String AddBaoLiao1 = "http://192.168.20.166/zhi_lian_xiang_yang/index.php?g=api&m=news&a=add_baoliao";
		public final static String TestLanding = MAIN_HOST + "/index.php?g=api&m=kaoshi&a=test_landing";
		public final static String TestLanding1 = "http://192.168.20.5/zhilian/index.php?g=api&m=kaoshi&a=test_landing";
		public final static String Query = MAIN_HOST + "/index.php?g=api&m=kaoshi&a=query";
		public final static String Query1 = "http://192.168.20.5/zhilian/index.php?g=api&m=kaoshi&a=query";
		public final static String ReportQuery = MAIN_HOST + "/index.php?g=api&m=kaoshi&a=report_query";
		public final static String ReportQuery1 = "http://192.168.20.5/zhilian/index.php?g=api&m=kaoshi&a=report_query";
		public final static String SaveAssignment = MAIN_HOST + "/index.php?g=api&m=kaoshi&a=save_assignment";
		public final static String SaveAssignment1 = "http://192.168.20.5/zhilian/index.php?g=api&m=kaoshi&a=save_assignment";
	}
}
