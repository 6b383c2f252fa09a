/*
 * Carries one reply: a StructMuxList of entries, an optional label map, a total, an offset and an
 * error code, all set and read through accessors.
 */
package com.tech.struct;

import java.util.HashMap;

public class StructMuxData {

    /**
     * Null until setMapLabel is called, unlike mListData, which starts as an empty StructMuxList.
     */
    private HashMap<String, String> m_hmLabel = null;

    private int m_total;//列表最大

    private int m_offset;//当前第几页
    private StructMuxList mListData = new StructMuxList();
    private int m_ErrNo;//后台返回错误码


    public StructMuxList getListData() {
        return mListData;
    }

    /**
     * Replaces the list object; getListData returns that same object without copying it.
     */
    public void setmListData(StructMuxList mListData) {
        this.mListData = mListData;
    }


    public HashMap<String, String> getMapLabel() {
        return m_hmLabel;
    }

    public void setMapLabel(HashMap<String, String> map) {
        this.m_hmLabel = map;
    }

    public int getM_total() {
        return m_total;
    }

    public void setM_total(int m_total) {
        this.m_total = m_total;
    }

    public int getM_offset() {
        return m_offset;
    }

    public void setM_offset(int m_offset) {
        this.m_offset = m_offset;
    }

    public int getM_ErrNo() {
        return m_ErrNo;
    }

    public void setM_ErrNo(int m_ErrNo) {
        this.m_ErrNo = m_ErrNo;
    }
}
