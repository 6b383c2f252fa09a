package com.bean;

/**
 * 设备信息
 */

public class AndroidHostAreaDev {
    /*
    	无
    	门磁：0-关，1-开，2-长时间门没关
    	水浸：0-未报警，1-报警
    	烟感：0-未报警，1-报警
    	气感：0-未报警，1-报警
    	CO感：0-未报警，1-报警
    	遥控器：  cur开关状态0-关，1-开
    	无线报警：0-未报警，1-报警
    	摔感：0-未报警，1-报警
    	紧急按钮：0-未报警，1-报警
    	键盘: 设防0，撤防1，夜撤2，按键3，胁迫4，退出5，告警6，开锁7，关锁8
    	震动: 低8，中9，高10
    	无线开关： 0-关，1-开
            */
    public static final int DEV_DEFAULT = 0;
    /**
     * Type codes double as the key for how status and substatus are read; the header table lists
     * the per-type meanings, so keep the two in step when adding a type.
     */
    public static final int DEV_DOOR_SENSOR = 1; //门磁传感器
    public static final int DEV_PROBE = 2; //探头
    public static final int DEV_SMOKE_SENSOR = 3;
    public static final int DEV_GAS_SENSOR = 4; //气体传感器
    public static final int DEV_CO_SENSOR = 5; //CO传感器
    public static final int DEV_TEMP = 6; //冷暖开关
    public static final int DEV_REMOTE_CTL = 7; //遥控器
    public static final int DEV_WARTER_SENSOR = 8; //水浸传感器
    public static final int DEV_GLASS_BREAK = 9; //玻璃震感
    public static final int DEV_WLS_WARMING = 10; //无线报警器
    public static final int DEV_KEY_BOARD = 11; //键盘
    public static final int DEV_VIBRATION = 12;
    public static final int DEV_EMERGENCY_BUTTOM = 13;
    public static final int DEV_SWITCH = 14;

    public int type;
    public String name;
    public String id;
    /**
     * Only meaningful when type is DEV_SWITCH; subid and substatus then address one channel of
     * that switch.
     */
    public int switchtype; //无线开关的类型区分 灯 插座 还是 窗帘等0 - 右2-左3-中
    public int subtype; //子设备类型
    public int subid; //该无线开关子设备的id 同一个无线格式相同
    public boolean en;//是否启用
    public int status; //电池低电量   键盘 （单按设防0 撤防1 夜撤2 上报按键3 开锁7 紧急告警6 撬锁5）
    public int substatus;//无线开关 子设备 状态 0-关 1-开
    public int tem;//温度
    public int hum;//湿度
    public int area;//防区
    public int arg;//门磁-开关门时间
    public int ch; //插座通道

    /**
     * Expected range 0 to 5; nothing here clamps it.
     */
    public int battery;//电量 //0-5
    public int signal;//信号


}
