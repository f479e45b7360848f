/*
 * Holds shared string codes and long spec IDs for warning rules, linkage rules, push groups and
 * warning states. The codes are Strings, so compare them with equals, not ==.
 */
package com.ai.bss.linkage.constant;

public class LinkageConsts {
	
	/**
	 * Several codes share the value "0": this one, LINKAGE_RULE_STATE_STOP, WARN_STATE_TODO and
	 * WARN_READ_TODO. A raw code therefore means something only together with the field it came
	 * from.
	 */
	public final static String WARN_RULE_STATE_STOP = "0";//停用
	//规则操作符类型
	public final static String LINKAGE_RULE_OPERATOR_TYPE = "M";
	public final static String LINKAGE_RULE_STATE_STOP = "0";
    /**
     * A group state equal to this code is the normal state; other group states are not named here.
     */
    public final static String GROUP_STATE_NORMAL = "1";
    //推送类型 2:组
    public final static String WARN_PUSH_OBJECT_TYPE_GROUP = "2";
    //推送对象类型 1：用户
    public final static String GROUP_PUSH_OBJECT_TYPE_USER = "1";
    //推送类型 1:邮箱
    public final static String WARN_PUSH_TYPE_EMAIL = "1";
    //推送类型 2:短信
    public final static String WARN_PUSH_TYPE_MESSAGE = "2";
    //推送类型 3:微信
    public final static String WARN_PUSH_TYPE_WECHAT = "3";
    //预警规则状态特征ID
    public final static long WARN_RULE_STATE_SPEC_ID = 802003;
    //预警级别特征ID
    public final static long WARN_RULE_LEVEL_SPEC_ID = 802001;
    //预警预警状态
    public final static long WARN_STATE_SPEC_ID = 802002;
    //规则状态
    public final static long LINKAGE_RULE_STATE_SPEC_ID = 802004;
    //预警触发类型
    public final static long LINKAGE_RULE_TRIGGER_TYPE_SPEC_ID = 802005;
    //动作类型
    public final static long LINKAGE_RULE_ACTION_TYPE_SPEC_ID = 802006;
    //预警触发值类型:比较值1
    public final static String LINKAGE_RULE_TRIGGER_VALUE_TYPE_COMPARE = "1";
    //预警触发值类型:正则值2
    public final static String LINKAGE_RULE_TRIGGER_VALUE_TYPE_REGULAR = "2";
    //预警触发值类型:JS值3
    public final static String LINKAGE_RULE_TRIGGER_VALUE_TYPE_JS = "3";    
    //预警状态：待处理0
    public final static String WARN_STATE_TODO = "0";
    //预警状态：已处理1
    public final static String WARN_STATE_DONE = "1";
    //预警状态：持续2
    public final static String WARN_STATE_CONTINUE = "2";
    //预警状态：未读0
    public final static String WARN_READ_TODO = "0";
  //预警状态：已读1
    public final static String WARN_READ_DONE = "1";

}
