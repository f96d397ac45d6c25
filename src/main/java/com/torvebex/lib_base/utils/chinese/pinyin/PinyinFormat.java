/*
 * Holds three output choices for pinyin. ToneType and CaseType are fixed at construction, while
 * YuCharType can be changed later through its setter.
 */
package com.torvebex.lib_base.utils.chinese.pinyin;

/**
 * 拼音格式：声调、ü的写法、大小写
 */
public class PinyinFormat {
    private final ToneType toneType;
    private YuCharType yuCharType;
    private final CaseType caseType;

    public PinyinFormat(ToneType toneType, YuCharType yuCharType, CaseType caseType) {
        this.toneType = toneType;
        this.yuCharType = yuCharType;
        this.caseType = caseType;
    }

    public ToneType getToneType() {
        return toneType;
    }

    public YuCharType getYuCharType() {
        return yuCharType;
    }

    public void setYuCharType(YuCharType yuCharType) {
        this.yuCharType = yuCharType;
    }

    public CaseType getCaseType() {
        return caseType;
    }
}
