package com.synotor.sdk;

/**
* @ClassName: ErrorConstants 
* @Description: 异常中心
*/
class ErrorConstants {
	/*回调错误码值*/
	
   //返回成功
   public static final int RESULT_CALLBACK_SUCCESS = 0x0;                
   //回调错误返回--CRC校验错
   public static final int RESULT_CALLBACK_ERROR_CRC = 0x1;
   //回调错误返回--传输数据格式有错误
   public static final int RESULT_CALLBACK_ERROR_FORMAT = 0x2;              
   //回调错误返回--EKEY无权限
   public static final int RESULT_CALLBACK_ERROR_PASSWD = 0x3;              
   //回调错误返回--电量过低
   public static final int RESULT_CALLBACK_ERROR_POWER = 0x4;               
   //回调错误返回--数据库错误
   public static final int RESULT_CALLBACK_ERROR_DB = 0x5;                
   //回调错误返回--用户不存在
   public static final int RESULT_CALLBACK_ERROR_USER_NOT_REG = 0x6;        
   //回调错误返回--随机数错误
   public static final int RESULT_CALLBACK_ERROR_RAND_CHECK = 0x7;          
   //回调错误返回--获取随机数错误
   public static final int RESULT_CALLBACK_ERROR_GET_RAND = 0x8;            
   //回调错误返回--数据长度错误
   public static final int RESULT_CALLBACK_ERROR_LENGTH = 0x9;              
   //回调错误返回--不良工作模式
   public static final int RESULT_CALLBACK_ERROR_MODE = 0xA;                
   //回调错误返回--密钥错误
   public static final int RESULT_CALLBACK_ERROR_KEY_CHECK = 0xB;           
   //回调错误返回--不支持的操作
   public static final int RESULT_CALLBACK_ERROR_UNSUPPORT = 0xc;
   //回调错误返回--参数存储超额
   public static final int RESULT_CALLBACK_ERROR_MAX_COUNT = 0xd;			
   /*通用错误码*/
   //sdk错误--蓝牙连接超时
   public static final int RESULT_ERROR_TIMER_OUT = 0x30;                 
   //sdk错误--蓝牙服务错误
   public static final int RESULT_ERROR_BLESERVICE = 0x31;
   //sdk错误--数据长度不等
   public static final int RESULT_ERROR_DATA_LEN = 0x32;
   //sdk错误--回调内容空
   public static final int RESULT_ERROR_DATA_CALLBACK_NULL = 0x33;
   //sdk错误--l1回复错误
   public static final int RESULT_ERROR_L1_REC_CMD = 0x34;
   //sdk错误--随机数未获取
   public static final int RESULT_ERROR_RAND_NOT_GET = 0x35;
   //sdk错误--设置参数错误码
   public static final int RESULT_ERROR_RESO_PARA_CFG_CMD = 0x36;
   //sdk错误--数据管理器命令错误
   public static final int RESULT_ERROR_RESO_DATA_MANAGER_CMD = 0x37;
   
   //设置卡户失败--参数错误
   public static final int SET_RESULT_ERROR_PARAM = 0x91;
   //设置账号和设备错误--SDK参数错误
   public static final int SET_RESULT_ERROR_SDK_PARAM = 0x92;
   //设置账号错误--蓝牙模块不支持
   public static final int SET_RESULT_ERROR_BLE = 0x93;       
   //设置账号错误--本机不支持蓝牙                         
   public static final int SET_RESULT_ERROR_BLE_NOT_SUPPORT = 0x94;              
   //蓝牙错误--无设备未设置设备SN                    
   public static final int SET_RESULT_ERROR_DEV_SN_NO_ISEXIST = 0x95;
   //蓝牙错误--回调空
   public static final int SET_RESULT_ERROR_CALLBACK_NULL = 0x96;                 
   //蓝牙错误--设备无反应                              
   public static final int SET_RESULT_ERROR_DEV_NOREACT = 0x97;                 
   //蓝牙错误--未查找到SN相关设备                    
   public static final int SET_RESULT_ERROR_DEV_NO_NEARBY = 0x98;
   //正在操作部件
   public static final int SET_RESULT_ERROR_OPERATING = 0x99;
   //设备获取过于频繁
   public static final int SET_RESULT_ERROR_SEC_UNITS = 0x9a;	 
   //设备数量达到最大 
   public static final int SET_RESULT_ERROR_SEC_RANGE = 0x9b;	
   
   
   /*账号错误码值*/
   //卡户名空                 
   public static final int SET_RESULT_ERROR_CARD_NULL = 0x51;                    
   //设备SN空                   
   public static final int SET_RESULT_ERROR_DEV_SN_NULL = 0x52;                 
   //设备mac空                  
   public static final int SET_RESULT_ERROE_DEV_MAC_NULL = 0x53;                
   //Ekey空                 
   public static final int SET_RESULT_ERROR_EKY_NULL = 0x54;                     
   //设备类型错误                     
   public static final int SET_RESULT_ERROR_DEV_TYPE = 0x55;                    
   //用户所在组和门组错误                       
   public static final int SET_RESULT_ERROR_PRI = 0x56;                          
   //设备开门方式错误                       
   public static final int SET_RESULT_ERROR_OPENMODEL = 0x57;                    
   //是否校验错误                       
   public static final int SET_RESULT_ERROR_VERIFIED = 0x58;                     
   //卡户临时号生效时间格式错误           
   public static final int SET_RESULT_ERROR_START_DATE_FORMAT = 0x59;            
   //卡户临时号过期时间格式错误           
   public static final int SET_RESULT_ERROR_END_DATA_FORMAT = 0x5a;              
   //次数有效卡户使用次数超过上限                   
   public static final int SET_RESULT_ERROR_USECOUNT = 0x5b;                     
   //该卡户已经被设置过                   
   public static final int SET_RESULT_ERROR_HAD_SET_ACCOUNT = 0x71;              
   //提供的卡户名称不存在                    
   public static final int SET_RESULT_ERROR_ACCOUNT_NOEXIST = 0x72;              
   //当前没有卡户                    
   public static final int SET_RESULT_ERROR_ACCOUNT_NULL = 0x73;                 
  
   	
}
