package org.cocos2dx.lib;

/**
 * 运营商: 移动, 联通, 电信, 其他
 */
public enum TelecomType {
    yidong, liantong, dianxin, other
}
