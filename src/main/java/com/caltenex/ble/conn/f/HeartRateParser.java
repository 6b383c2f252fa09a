/*
 * Turns incoming heart-rate byte packets into CRPHeartRateInfo results for three streams: partial,
 * today/yesterday and real-time. Each stream arrives as numbered packets. A per-stream list held
 * in an instance field is reset on the stream's first packet and extended by every packet. Each
 * packet then either sends the next request or an acknowledgement, or, on the last packet, returns
 * the finished result. Every other call returns null, so the packets of a stream must reach one
 * instance in order.
 */
package com.caltenex.ble.conn.f;

import com.caltenex.ble.conn.a.l;
import com.caltenex.ble.conn.bean.CRPHeartRateInfo;

import java.util.ArrayList;
import java.util.List;

public class HeartRateParser {

    private static final int MAX_HEART_RATE = 200;
    private static final int MIN_HEART_RATE = 40;
    /**
     * Used both as the minimum packet or list length and as the interval passed with partial
     * results.
     */
    private static final int PART_HEART_RATE_COUNT = 1;
    private static final int SAMPLE_INTERVAL = 5;

    private long startTime;

    private List<Integer> partHeartRates = new ArrayList<>();
    private List<Integer> todayHeartRates = new ArrayList<>();
    private List<Integer> yesterdayHeartRates = new ArrayList<>();
    private List<Integer> realTimeHeartRates = new ArrayList<>();

    /**
     * Returns null while no partial values have been gathered. Otherwise it drops one leading
     * non-positive value (only the first, not later zeros) and passes the field list itself, not a
     * new list, into the result.
     */
    private CRPHeartRateInfo buildPartHeartRateInfo() {
        if (partHeartRates == null || partHeartRates.size() < PART_HEART_RATE_COUNT) {
            return null;
        }

        // 第一个值无效（小于等于 0）时删除
        if (partHeartRates.get(0) <= 0) {
            partHeartRates.remove(0);
        }

        return new CRPHeartRateInfo(startTime,
                partHeartRates,
                PART_HEART_RATE_COUNT,
                CRPHeartRateInfo.HeartRateType.PART_HEART_RATE);
    }

    /**
     * Sets to 0 every entry at or after index g.a()/interval and returns the same list, changed in
     * place. For example, with 10 entries and a computed count of 6, entries 6 to 9 become 0; a
     * list of 6 or fewer entries is returned untouched.
     */
    private List<Integer> zeroOutUnelapsed(List<Integer> hearRates, int interval) {
        // 根据当前时间的秒获取目前心率数据的个数
        int nowHeartRateSize = com.caltenex.ble.c.g.a() / interval;
        if (hearRates.size() <= nowHeartRateSize) {
            return hearRates;
        }

        for (int i = nowHeartRateSize; i < hearRates.size(); i++) {
            hearRates.set(i, 0);
        }

        return hearRates;
    }

    /**
     * 请求心率数据
     */
    private void sendHeartRateRequest(byte packageIndex) {
        byte[] bytes = l.a(packageIndex);
        com.caltenex.ble.conn.e.c.a().a(bytes);
    }

    /**
     * 发送心率应答
     */
    private void sendHeartRateAck() {
        byte[] bytes = l.a();
        com.caltenex.ble.conn.e.c.a().a(bytes);
    }

    /**
     * 发送实时心率查询
     */
    private void sendHeartRateQuery(byte packageIndex) {
        byte[] bytes = l.b(packageIndex);
        com.caltenex.ble.conn.e.c.a().a(bytes);
    }

    /**
     * Callers must pass at least one byte, because the first parsed entry is removed and remove(0)
     * on an empty list would throw.
     */
    private List<Integer> parseValuesSkipHeader(byte[] bytes) {
        List<Integer> heartRates = parseHeartRates(bytes);
        //不计入第一个字节（为序列号）
        heartRates.remove(0);
        return heartRates;
    }

    /**
     * Produces one entry per input byte, so list positions match byte positions. A converted value
     * below 40 or above 200 is stored as 0 rather than dropped, and a null or empty array gives an
     * empty list.
     */
    private List<Integer> parseHeartRates(byte[] bytes) {
        List<Integer> values = new ArrayList<>();
        if (bytes == null || bytes.length < PART_HEART_RATE_COUNT) {
            return values;
        }

        for (byte item : bytes) {
            int value = com.caltenex.ble.c.e.a(item);
            if (value < MIN_HEART_RATE || value > MAX_HEART_RATE) {
                value = 0;
            }
            values.add(value);
        }

        return values;
    }

    public int readFirstValue(byte[] value) {
        return com.caltenex.ble.c.e.a((value == null || value.length <= 0) ? 0 : value[0]);
    }

    public int readSecondValue(byte[] value) {
        if (value != null && value.length >= 4) {
            return com.caltenex.ble.c.e.a((value[1]));
        }
        return -1;
    }

    /**
     * 获取局部心率数据
     */
    public CRPHeartRateInfo onPartHeartRateData(byte[] bytes) {
        if (bytes == null || bytes.length < PART_HEART_RATE_COUNT) {
            return null;
        }

        List<Integer> heartRates = null;
        byte[] value;

        // 根据数据序列的第一个字节的 int 来判断数据类型
        int sequence = com.caltenex.ble.c.e.a(bytes[0]);
        // Sequence 0 starts a new batch and carries the start time, sequence 1 carries only more
        // values, and sequence 2 ends the batch. Any other sequence gives an empty value list but
        // is still acknowledged, and only sequence 2 returns a result.
        switch (sequence) {
            case 0:
                if (bytes.length < 5) {
                    return null;
                }

                // 清空局部心率列表
                partHeartRates.clear();

                value = new byte[4];
                System.arraycopy(bytes, 1, value, 0, 4);
                // 从第 1～4 个元素转换出来一个 long 类型的启始时间
                this.startTime = com.caltenex.ble.c.e.c(value) * 1000L;

                value = new byte[bytes.length - 5];
                System.arraycopy(bytes, 5, value, 0, bytes.length - 5);
                break;

            case 1:
                value = new byte[bytes.length - 1];
                System.arraycopy(bytes, 1, value, 0, bytes.length - 1);
                break;

            case 2:
                return buildPartHeartRateInfo();
            default:
                value = null;
                break;
        }

        heartRates = parseHeartRates(value);
        partHeartRates.addAll(heartRates);
        sendHeartRateAck();

        return null;
    }

    /**
     * 获取一天的心率数据
     */
    public CRPHeartRateInfo onTodayHeartRateData(byte[] bytes) {
        if (bytes == null || bytes.length < 1) {
            return null;
        }

        // Packets 0 to 3 make up today's data and 4 to 7 yesterday's. The first packet of each
        // range replaces its list, so values from an earlier read are discarded.
        byte sequence = bytes[0];
        if (sequence == 0) {
            this.todayHeartRates = new ArrayList<>();
        } else if (4 == sequence) {
            this.yesterdayHeartRates = new ArrayList<>();
        }

        byte packageNo = bytes[0];
        List<Integer> heartRates = parseValuesSkipHeader(bytes);
        if (packageNo <= 3) {
            todayHeartRates.addAll(heartRates);
        } else if (packageNo <= 7) {
            yesterdayHeartRates.addAll(heartRates);
        }

        // Only today's list goes through zeroOutUnelapsed; yesterday's is returned as received.
        // Any other sequence asks for the next packet; for example, after packet 2 a request for
        // packet 3 is sent.
        if (3 == sequence) {
            long startTime = com.caltenex.ble.c.g.a(0);
            todayHeartRates = zeroOutUnelapsed(todayHeartRates, SAMPLE_INTERVAL);
            return new CRPHeartRateInfo(startTime,
                    todayHeartRates,
                    SAMPLE_INTERVAL,
                    CRPHeartRateInfo.HeartRateType.TODAY_HEART_RATE);
        } else if (7 == sequence) {
            long startTime = com.caltenex.ble.c.g.a(-1);
            return new CRPHeartRateInfo(startTime,
                    yesterdayHeartRates,
                    SAMPLE_INTERVAL,
                    CRPHeartRateInfo.HeartRateType.YESTERDAY_HEART_RATE);
        } else {
            sendHeartRateRequest((byte) (sequence + 1));
        }

        return null;
    }

    public boolean isFlagSet(byte[] bytes) {
        if(bytes!=null&&bytes.length>=1){
            return bytes[0]==0?false:true;
        }else{
            return false;
        }
    }

    /**
     * 获取实时心率
     */
    public CRPHeartRateInfo onRealTimeHeartRateData(byte[] bytes) {
        if (bytes == null || bytes.length < 1) {
            return null;
        }

        // Real-time data comes as packets 0 to 19, and packet 0 replaces the list. Packet 19
        // returns the result with interval 1 after the trailing entries are zeroed, while each
        // earlier packet sends a query for index+1.
        byte packageIndex = bytes[0];
        if (packageIndex == 0) {
            realTimeHeartRates = new ArrayList<>();
        }

        List<Integer> heartRates = parseValuesSkipHeader(bytes);
        realTimeHeartRates.addAll(heartRates);

        if (19 == packageIndex) {
            long startTime = com.caltenex.ble.c.g.a(0);
            realTimeHeartRates = zeroOutUnelapsed(realTimeHeartRates, 1);
            return new CRPHeartRateInfo(startTime,
                    realTimeHeartRates,
                    1,
                    CRPHeartRateInfo.HeartRateType.TODAY_HEART_RATE);
        } else {
            sendHeartRateQuery((byte) (packageIndex + 1));
        }

        return null;
    }
}
