/*
 * Enumerates discovery capabilities, each carrying the wire string that toString returns and
 * fromString matches. PC_COLLABORATION and PC_COLLABORATION2 share one string, so fromString
 * always returns PC_COLLABORATION for it.
 */
package com.hihonor.hwddmp.discover;

/**
 * 能力类型
 */
public enum Capability {
    /**
     * 类型：心跳
     */
    HEART_BEAT("HeartBeat"),
    /**
     * 类型：castPlus
     */
    CAST_PLUS("castPlus"),
    /**
     * 类型：dvKit
     */
    DVKIT("dvKit"),
    /**
     * 类型：协同
     */
    PC_COLLABORATION("pc_collaboration"),
    /** 类型：保留; */
    RESERVED1("reserved1"),
    /** 类型：保留; */
    RESERVED2("reserved2"),
    /**
     * 类型：MagicSynergy
     */
    PC_COLLABORATION2("pc_collaboration"),
    /**
     * 类型：差异绑定
     */
    MLINK_BIND("mlink_bind"),
    /**
     * 类型：Mlink组网
     */
    MLINK_NET("mlink_net"),
    /**
     * 类型：MBB
     */
    MBB("mbb");

    private String mValue;


    Capability(String value) {
        mValue = value;
    }

    /**
     * Scans the constants in declaration order and returns the first whose string equals the
     * argument, or null when none does, a null argument included.
     */
    public static Capability fromString(String value) {
        for (Capability item : Capability.values()) {
            if (item.toString().equals(value)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return mValue;
    }
}
