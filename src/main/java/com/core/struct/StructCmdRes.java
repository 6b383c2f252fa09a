package com.core.struct;

/**
 * 设备JSON应答的基类; Cmd and Ack are read from the reply JSON by the screens themselves.
 */
public class StructCmdRes {
}
