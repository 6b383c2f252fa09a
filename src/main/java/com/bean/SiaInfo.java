/*
 * Holds two parallel groups of connection settings, one with fields suffixed 1 and one without,
 * each an enable flag, domain, port, account, password and beat; accessors read and write fields
 * directly with no checks.
 */
package com.bean;

public class SiaInfo {
    /**
     * Until set, fields keep Java defaults: false, null strings and 0.
     */
    private boolean Enable1;
    private String Domain1;
    private int Port1;
    private String Account1;
    private String Pwd1;
    private int Beat1;
    /**
     * Mirrors the group above field for field; setting one group never changes the other.
     */
    private boolean Enable;
    private String Domain;
    private int Port;
    private String Account;
    private String Pwd;
    private int Beat;

    /**
     * With the is prefix, JavaBeans introspection names this boolean property enable1 from the
     * accessor, not the field.
     */
    public boolean isEnable1() {
        return Enable1;
    }

    public void setEnable1(boolean enable1) {
        Enable1 = enable1;
    }

    public String getDomain1() {
        return Domain1;
    }

    public void setDomain1(String domain1) {
        Domain1 = domain1;
    }

    public int getPort1() {
        return Port1;
    }

    public void setPort1(int port1) {
        Port1 = port1;
    }

    public String getAccount1() {
        return Account1;
    }

    public void setAccount1(String account1) {
        Account1 = account1;
    }

    public String getPwd1() {
        return Pwd1;
    }

    public void setPwd1(String pwd1) {
        Pwd1 = pwd1;
    }

    public int getBeat1() {
        return Beat1;
    }

    public void setBeat1(int beat1) {
        Beat1 = beat1;
    }

    public boolean isEnable() {
        return Enable;
    }

    public void setEnable(boolean enable) {
        Enable = enable;
    }

    public String getDomain() {
        return Domain;
    }

    public void setDomain(String domain) {
        Domain = domain;
    }

    public int getPort() {
        return Port;
    }

    /**
     * Any int is stored as given, including 0 or negative values; nothing range-checks it.
     */
    public void setPort(int port) {
        Port = port;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getPwd() {
        return Pwd;
    }

    public void setPwd(String pwd) {
        Pwd = pwd;
    }

    public int getBeat() {
        return Beat;
    }

    public void setBeat(int beat) {
        Beat = beat;
    }
}
