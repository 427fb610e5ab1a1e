package com.valrelia.android.dynamic;

/**
 * SKD的常量 接入游戏SDK需要知道哪些常量？ 测试游戏需要知道哪些常量？
 */
public interface IConstant {
	/**
	 * 返回当前平台
	 * 
	 * @return 当前平台
	 */
	String getPLATFORM();

	/**
	 * 返回当前类型
	 * 
	 * @return 当前类型
	 */
	String getTYPE();

	/**
	 * 返回当前版本
	 * 
	 * @return 当前版本
	 */
	String getVersion();

	/**
	 * 返回当前SDK版本
	 * 
	 * @return 当前SDK版本
	 */
	String getSDK_Version();

	/**
	 * 返回当前SDK渠道
	 * 
	 * @return 当前SDK渠道
	 */
	String getSDK_NAME();
	
	/**
	 * @return 是否是google
	 */
	boolean isGoogleSDK();
}
