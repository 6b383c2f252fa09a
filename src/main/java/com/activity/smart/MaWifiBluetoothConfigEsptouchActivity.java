/*
 * Runs a Bluetooth LE provisioning screen. It scans for nearby LE devices, connects to the one the
 * user picks, discovers its GATT services, then exchanges framed JSON commands over one
 * characteristic whose notifications carry the replies. Each outgoing frame is a StructHeaderBlue
 * header carrying the JSON length, followed by the JSON bytes; incoming frames are checked against
 * the header magic and parsed from byte 8 on. The device's Wi-Fi list is built from a start-scan
 * request plus one query per access point, each name passed to the UI thread through a Handler.
 * Sending the chosen SSID and password and getting a success reply shows a dialog that closes the
 * activity.
 */
package com.activity.smart;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterBlueList;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sdviguardhome.R;
import com.tech.io.ReverseDataInput;
import com.tech.struct.StructHeaderBlue;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DialogUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.view.LoadingDialog;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;

/**
 * Fields here are shared by the UI thread, the LE scan callback, the GATT callback and the short
 * worker threads that send requests.
 */
public class MaWifiBluetoothConfigEsptouchActivity extends MaBaseActivity implements PermissionInterface {
    private Context m_context;
    private BluetoothAdapter m_bluetoothAdapter;
    private BluetoothGatt m_BluetoothGatt;
    private BluetoothDevice m_Bludevice;
    private LoadingDialog m_loadingDialog;
    /**
     * Strongest signal seen so far for m_Bludevice; scanLeDevice resets it to -255, below any real
     * reading, so the next named device replaces it.
     */
    private int m_BleRssi;
    /**
     * Holds one of the STATUS_ constants below, set by the GATT callback as connection and
     * discovery progress.
     */
    private int m_BleStatus;
    /**
     * Kept parallel with m_BlueName: both are appended together in the scan callback, so one list
     * position names and identifies the same device.
     */
    private ArrayList<BluetoothDevice> m_Bluelist;
    private ArrayList m_BlueName;
    /**
     * True from startLeScan until the timed stop in scanLeDevice or a pick in the device dialog;
     * the refresh button only rescans while it is false.
     */
    private boolean m_isScanLe;
    private List<ScanResult> m_listLocal;
    private boolean m_showing;
    private WifiManager m_wifiManager;
    private EditText m_edtPwd;
    private TextView m_tvSsid, m_tvBlueName;
    private ArrayList m_listWifi;
    private CheckBox m_cbShowPsw;
    private AdapterBlueList m_adapterDialogList;
    private String m_strSsid; // wifi名称
    private String m_strPwd;
    private Button m_Btnconfig;
    private LocationManager m_locationManager;
    /**
     * Wi-Fi names reported by the connected device, not by the phone; the Handler appends to it
     * and the SSID dialog lists it.
     */
    private ArrayList m_SsidArr;
    /**
     * Last framed setWifiConfigReq built by setWifiData and written by reqSetWifiInfo.
     */
    private byte[] m_sendData;
    /**
     * Set by a success reply in onCharacteristicChanged; once true, every later notification also
     * triggers the success dialog.
     */
    private boolean m_finish;
    /**
     * Total access-point count from the latest queryWifiScanResultResp.
     */
    private int m_s32Total;
    private Dialog m_dialog;

    private final int STATUS_NULL = 0;
    private final int STATUS_DISCONNECT = 1;
    private final int STATUS_SCANNING = 2;
    private final int STATUS_CONNECTING = 3;
    private final int STATUS_CONNECTED = 4;
    private PermissionHelper m_permissionHelper;

    /**
     * How long an LE scan runs before the worker thread in scanLeDevice stops it.
     */
    private static final long SCAN_TIME = 3000; //毫秒
    /**
     * These UUIDs stay null until onServicesDiscovered fills them from the connected device, so
     * requests guarded on them are skipped before discovery.
     */
    private UUID read_UUID_service_1800 = null;
    private UUID read_UUID_chara_DeviceName_2a00 = null;
    private UUID read_UUID_chara_Appearance_2a01 = null;
    private UUID indicate_UUID_service_1801 = null;
    private UUID indicate_UUID_chara_2a05 = null;
    private UUID indicate_UUID_chara_2b29 = null;
    private UUID indicate_UUID_chara_2b2a = null;
    private UUID write_UUID_service_180b = null;
    private UUID write_UUID_chara_2a2d = null;
    private UUID write_UUID_chara_2a2e = null;
    private UUID write_UUID_chara_2a2f = null;
    private UUID write_UUID_chara_2a2c = null;
    /**
     * Used as both the size requested by requestMtu after discovery and the chunk size writeData
     * splits long frames into.
     */
    private final int ble_mtu = 512;
    /**
     * Reply "cmd" values matched in onCharacteristicChanged; each pairs with the request of the
     * same name ending in Req.
     */
    private String m_resqBlueWifi ="setWifiConfigResp";
    private String m_resqNetwork ="getNetworkStatusResp";
    private String m_startWifi ="startWifiScanResp";
    private String m_queryWifi ="queryWifiScanResultResp";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUI looks views up by id, so it must run after the layout is set.
        setContentView(R.layout.activity_ma_bluetooth_config);
        setBackButton();
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // m_BlueName is created in initUI, so it exists by the first onResume; a device found by
        // an earlier scan is shown again on return.
        if (m_BlueName.size() > 0) {
            m_tvBlueName.setText(m_BlueName.get(0).toString());
        }

    }
    protected void onDestroy() {
        super.onDestroy();
        // disconnect is followed by close, which releases the GATT client for good.
        if (m_BluetoothGatt != null) {
            checkSelfPermission();
            m_BluetoothGatt.disconnect();
            m_BluetoothGatt.close();
        }
    }

    private void initUI() {
        m_context = this;
        m_listLocal = new ArrayList<ScanResult>();
        m_SsidArr = new ArrayList();
        m_wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // getSSID returns a quoted name when it can be decoded, for example "\"Home\"", which
        // splits on the quote into ["", "Home"] and takes index 1; an unquoted value such as
        // "<unknown ssid>" yields one element and leaves the field empty.
        m_wifiManager.setWifiEnabled(true);
        String ssid[] = m_wifiManager.getConnectionInfo().getSSID().split("\"");
        if(ssid.length==1){
            m_strSsid="";
         }else{
            m_strSsid =ssid[1];
            }


        m_tvSsid = (TextView) findViewById(R.id.tv_ssid);
        m_tvSsid.setOnClickListener(m_onClickListener);
        m_tvSsid.setText(m_strSsid);
        m_edtPwd = (EditText) findViewById(R.id.et_psw);
        m_tvBlueName =(TextView) findViewById(R.id.tv_bluetooth);
        m_tvBlueName.setOnClickListener(m_onClickListener);
        m_loadingDialog=new LoadingDialog(this);
        m_Btnconfig=(Button) findViewById(R.id.btn_start_config);
        m_Btnconfig.setOnClickListener(m_onClickListener);
        m_cbShowPsw = (CheckBox) findViewById(R.id.cb_showPsw);
        m_cbShowPsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean bIsChecked) {
                if (bIsChecked) {
                    m_edtPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    m_edtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        m_locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        m_Bluelist=new ArrayList<BluetoothDevice> ();
        m_BlueName=new ArrayList();
        m_permissionHelper = new PermissionHelper(this, this);
        // Once the helper reports success, requestPermissionsSuccess starts the first LE scan.
        m_permissionHelper.requestPermissions();
        // Created here so scan callbacks have an adapter to notify before any dialog is opened.
        m_adapterDialogList= new AdapterBlueList(m_context, m_BlueName);
    }

    // set tip
    private void showingConnectInfo() {
        // Confirmation dialog for a completed setup; its button also finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.smartconfig_esptouch_success);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        builder.create().show();

    }
    // bluetooth and gps
    private void reqPermission() {
        // On API 28 and up, location services are checked directly and the settings screen is
        // opened when they are off; older versions only get a tip.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            boolean gps = m_locationManager.isLocationEnabled();
            if (!gps) {
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
            }
        } else {
            ToastUtil.showTips(R.string.dialog_open_gps);
        }
        // Bluetooth is requested when no adapter has been fetched yet or it is disabled.
        if (m_bluetoothAdapter == null || !m_bluetoothAdapter.isEnabled()) {
            checkSelfPermission();
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 0);
        }
    }

    private void reqPermissionWifi() {
        // Only shows a tip when Wi-Fi is off; the caller still goes on to open the device list.
        if(!m_wifiManager.isWifiEnabled()){
            ToastUtil.showTips(R.string.config_bluetooth_tip_search);
            return;
        }
    }

    private void scanLeDevice() {
        // Fresh scan: the adapter is fetched and both device lists are emptied so positions
        // restart at zero.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        m_bluetoothAdapter = bluetoothManager.getAdapter();
        m_BleRssi = -255;
        m_Bluelist.clear();
        m_BlueName.clear();
        checkSelfPermission();
        // An existing GATT client is closed before a new scan, so a later pick opens a new
        // connection.
        if (m_BluetoothGatt != null) {
            m_BluetoothGatt.close();
        }
        m_bluetoothAdapter.startLeScan(m_scanCallback);
        m_isScanLe = true;
        m_tvBlueName.setText(R.string.config_bluetooth_tip_search);
        // A worker thread sleeps SCAN_TIME (3000 ms) and then stops the scan, so each scan runs
        // about three seconds unless a pick stops it first.
        new Thread(){
            public void run() {
                try {
                    checkSelfPermission();
                    sleep(SCAN_TIME);
                    m_bluetoothAdapter.stopLeScan(m_scanCallback);
                    m_isScanLe = false;

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    // ble radio
    @SuppressLint("MissingPermission")
    public void showBlueName() {
        // Marks the device dialog as open; cleared when a device is picked.
        m_showing = true;
        View view = LayoutInflater.from(MaWifiBluetoothConfigEsptouchActivity.this).inflate(R.layout.dialog_bluetooth_list, null);
        // Rebinds the shared adapter to the device names, so scan callbacks refresh this dialog's
        // list.
        m_adapterDialogList= new AdapterBlueList(m_context, m_BlueName);
        final Dialog dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        dialog.setContentView(view);
        final ListView listView = (ListView) view.findViewById(R.id.listview);
        final ImageView refreshView = (ImageView) view.findViewById(R.id.iv_refresh);

        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A refresh during a running scan is ignored; otherwise the list is emptied and a
                // new three-second scan starts.
                if(m_isScanLe==false){
                    m_BlueName.clear();
                    m_adapterDialogList.notifyDataSetChanged();
                    scanLeDevice();
                }
            }

        });
        listView.setAdapter(m_adapterDialogList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                checkSelfPermission();
                // A pick stops a scan still running, so no more devices are added while
                // connecting.
                if (m_isScanLe == true) {
                    m_isScanLe = false;
                    m_bluetoothAdapter.stopLeScan(m_scanCallback);
                }
                m_tvBlueName.setText(m_BlueName.get(position).toString());
                // Same position in m_Bluelist, because both lists are appended together.
                connectBlueDevice(m_Bluelist.get(position));
                m_showing = false;
                dialog.dismiss();
            }
        });
        dialog.show();
        // DialogUtil applies its own window setup to the shown dialog.
        DialogUtil dialogUtil =new DialogUtil();
        dialogUtil.setDailog(dialog,view);
    }
    //wifi radio
    private void startWifiScanReq() {
        try{
            // Builds {"cmd":"startWifiScanReq"}, 26 bytes, so the header's data_size is 26 and the
            // frame is the header bytes followed by those 26.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "startWifiScanReq");
            byte[] jsonBytes = jsonObject.toString().getBytes();
            StructHeaderBlue header_blue = new StructHeaderBlue();
            // The length is cast to short, so the header field holds lengths up to 32767.
            header_blue.setData_size((short) jsonBytes.length);
            byte[] sendHeader = header_blue.getByteArrayOutputStream().toByteArray();
            byte[] sendData = new byte[jsonBytes.length + sendHeader.length];
            System.arraycopy(sendHeader, 0, sendData, 0, sendHeader.length);
            System.arraycopy(jsonBytes, 0, sendData, sendHeader.length, jsonBytes.length);
            // Before discovery both UUIDs are null and the request is skipped.
            if (write_UUID_service_180b != null || write_UUID_chara_2a2c != null) {
                // The device answers with startWifiScanResp, and onCharacteristicChanged follows
                // an error of 0 with the first result query.
                writeData(write_UUID_service_180b, write_UUID_chara_2a2c, sendData);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private void reqSetCode(){
        // Waits 2 seconds on a worker thread, then sends setBleDevParaReq with three address and
        // port pairs and a code; an interrupt or write failure is rethrown as a RuntimeException
        // on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {//延时2秒执行
                    Thread.sleep(2000);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("cmd", "setBleDevParaReq");
                    jsonObject.put("authIp0", "192.168.10.117");
                    jsonObject.put("authPort0", 7886);
                    jsonObject.put("authIp1", "192.168.10.117");
                    jsonObject.put("authPort1", 7885);
                    jsonObject.put("authIp2", "192.168.10.117");
                    jsonObject.put("authPort2", 7884);
                    jsonObject.put("Code", "ma123456");
                    byte[] jsonBytes = jsonObject.toString().getBytes();
                    StructHeaderBlue header_blue = new StructHeaderBlue();
                    header_blue.setData_size((short) jsonBytes.length);
                    byte[] sendHeader = header_blue.getByteArrayOutputStream().toByteArray();
                    byte[] sendData = new byte[jsonBytes.length + sendHeader.length];
                    System.arraycopy(sendHeader, 0, sendData, 0, sendHeader.length);
                    System.arraycopy(jsonBytes, 0, sendData, sendHeader.length, jsonBytes.length);
                    if (write_UUID_service_180b != null || write_UUID_chara_2a2c != null) {
                        writeData(write_UUID_service_180b, write_UUID_chara_2a2c, sendData);
                    }
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }).start();
    }
    private void queryWifiScanResultReq() {
        // Each call sends one queryWifiScanResultReq from its own thread; onCharacteristicChanged
        // calls this again for each further access point.
        new Thread() {
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("cmd", "queryWifiScanResultReq");
                    byte[] jsonBytes = jsonObject.toString().getBytes();
                    StructHeaderBlue header_blue = new StructHeaderBlue();
                    header_blue.setData_size((short) jsonBytes.length);
                    byte[] sendHeader = header_blue.getByteArrayOutputStream().toByteArray();
                    byte[] sendData = new byte[jsonBytes.length + sendHeader.length];
                    System.arraycopy(sendHeader, 0, sendData, 0, sendHeader.length);
                    System.arraycopy(jsonBytes, 0, sendData, sendHeader.length, jsonBytes.length);
                    if (write_UUID_service_180b != null || write_UUID_chara_2a2c != null) {
                        writeData(write_UUID_service_180b, write_UUID_chara_2a2c, sendData);
                    }
                    // The 500 ms pause comes after the write, delaying only the end of this
                    // thread.
                    sleep(500);
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void showWifiName() {

        checkSelfPermission();
        // Rebinds the shared adapter to m_SsidArr, so Handler updates and later scan callbacks
        // refresh this Wi-Fi list.
        m_adapterDialogList= new AdapterBlueList(m_context, m_SsidArr);
        AlertDialog.Builder builder = new AlertDialog.Builder(MaWifiBluetoothConfigEsptouchActivity.this);
        View view = LayoutInflater.from(MaWifiBluetoothConfigEsptouchActivity.this).inflate(R.layout.dialog_bluetooth_list, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        TextView tvTitle=view.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.all_wifi_list);
        final ImageView refreshView = view.findViewById(R.id.iv_refresh);
        listView.setAdapter(m_adapterDialogList);
        builder.setView(view);
        Dialog dialog = builder.create();
            // The phone's own scan results are stored in m_listLocal; the dialog lists names
            // reported by the device.
            m_listLocal = m_wifiManager.getScanResults();


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Picking fills the SSID field, which reqSetWifiInfo reads when configuration
                // starts.
                m_tvSsid.setText(m_SsidArr.get(position).toString());
                dialog.dismiss();
            }
        });
        dialog.show();
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh sends another start-scan request; names already listed stay, because the
                // Handler skips duplicates.
                startWifiScanReq();
            }
        });
        // Window attributes are set after show so the 300 by 300 dp size and centring apply to the
        // created window.
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.width =ViewUtil.dp2px(300);
        windowParams.height = ViewUtil.dp2px(300);
        windowParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(windowParams);
    }
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_ssid) {
                // The Wi-Fi list is emptied and a device-side scan requested before the dialog
                // opens; replies fill the list as they arrive.
                m_SsidArr.clear();
                startWifiScanReq();
                m_adapterDialogList.notifyDataSetChanged();
                showWifiName();
            } else if (id == R.id.tv_bluetooth) {
                reqPermissionWifi();
                showBlueName();
            } else if (id == R.id.btn_start_config) {
                reqSetWifiInfo();
            }
        }
    };
    /**
     * Delivers every advertisement seen during a scan. Devices without a name are not added to the
     * lists.
     */
    private BluetoothAdapter.LeScanCallback m_scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
            checkSelfPermission();
            if (bluetoothDevice.getName() != null) {
                // Tracks the strongest named device: the first one is kept, a differently named
                // one replaces it only with a higher RSSI, and a same-named one only raises the
                // recorded RSSI.
                if (m_Bludevice == null) {
                    m_Bludevice = bluetoothDevice;
                    m_BleRssi = rssi;
                } else if (!bluetoothDevice.getName().equals(m_Bludevice.getName())) {

                    if (m_BleRssi < rssi) {
                        m_Bludevice = bluetoothDevice;
                        m_BleRssi = rssi;
                    }
                } else {
                    if (m_BleRssi < rssi) {
                        m_BleRssi = rssi;
                    }
                }
                // BluetoothDevice equality is by address, so each device is added once per scan
                // whatever its advertisement count.
                if (!m_Bluelist.contains(bluetoothDevice)) {
                    m_Bluelist.add(bluetoothDevice);
                    m_BlueName.add(bluetoothDevice.getName());
                    m_adapterDialogList.notifyDataSetChanged();
                }
            }
            // While scanning, the label shows the strongest device found so far.
            if (m_BlueName.size() > 0 && m_isScanLe == true) {
                m_tvBlueName.setText(m_Bludevice.getName());
            }
        }
    };

    private void connectBlueDevice(BluetoothDevice bluetoothDevice) {
        // Connection runs on a worker thread: any previous GATT client is closed, then connectGatt
        // with autoConnect on, reporting to m_ConnectCallback.
        new Thread() {
            public void run() {
                checkSelfPermission();
                if (m_BluetoothGatt != null) {
                    m_BluetoothGatt.close();
                }
                // connectGatt with a transport argument needs API 23; below that no connection is
                // opened.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    m_BluetoothGatt = bluetoothDevice.connectGatt(MaWifiBluetoothConfigEsptouchActivity.this, true, m_ConnectCallback, BluetoothDevice.TRANSPORT_AUTO);
                }
                try {
                    // After 4 seconds the scan is stopped again, even if the dialog pick already
                    // stopped it.
                    sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }//延时4秒执行 停止广播
                m_bluetoothAdapter.stopLeScan(m_scanCallback);
            }
        }.start();
    }

    public void refreshDeviceCache() {
        // Looks up a no-argument method named refresh on the GATT object by reflection and calls
        // it; any failure, including the method being absent, is caught and logged.
        new Thread() {
            public void run() {
                if (m_BluetoothGatt != null) {
                    try {
                        final Method refresh = m_BluetoothGatt.getClass().getMethod("refresh");
                        if (refresh != null) {
                            boolean success = (Boolean) refresh.invoke(m_BluetoothGatt);
                        }
                        sleep(5000);
                    } catch (Exception e) {
                        LogUtil.e("An exception occured while refreshing device");
                    }
                }
            }
        }.start();
    }

    /**
     * GATT events arrive on a Binder thread, so toasts and view work are posted to the UI thread.
     */
    private final BluetoothGattCallback m_ConnectCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            checkSelfPermission();
            // On a successful connect, service discovery starts and the status moves to
            // connecting; any failing status closes the client and reports the failure, whatever
            // newState is.
            if (status == gatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    runOnUiThread(() -> ToastUtil.showTips(R.string.config_bluetooth_connect_success));
                    gatt.discoverServices();
                    m_BleStatus = STATUS_CONNECTING;
                }
            } else {
                m_BluetoothGatt.close();
                runOnUiThread(() -> ToastUtil.showTips(R.string.real_connect_fail));
                m_BleStatus = STATUS_DISCONNECT;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            checkSelfPermission();
            m_BleStatus = STATUS_CONNECTED;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (BluetoothGattService bluetoothGattService : gatt.getServices()) {
                        // Characters 4 to 8 of a UUID string hold the 16-bit short form, for
                        // example "0000180b-0000-1000-8000-00805f9b34fb" gives "180b".
                        String str_service = bluetoothGattService.getUuid().toString().substring(4, 8);
                        if ("1800".equals(str_service)) {
                            read_UUID_service_1800 = bluetoothGattService.getUuid();
                            for (BluetoothGattCharacteristic characteristic : bluetoothGattService.getCharacteristics()) {
                                String str_Characteristic = characteristic.getUuid().toString().substring(4, 8);
                                if ("2a00".equals(str_Characteristic)) {
                                    read_UUID_chara_DeviceName_2a00 = characteristic.getUuid();
                                } else if ("2a01".equals(str_Characteristic)) {
                                    read_UUID_chara_Appearance_2a01 = characteristic.getUuid();
                                } else {
                                    LogUtil.d("str_Characteristic:" + str_Characteristic);
                                }
                            }
                        } else if ("1801".equals(str_service)) {
                            indicate_UUID_service_1801 = bluetoothGattService.getUuid();
                            for (BluetoothGattCharacteristic characteristic : bluetoothGattService.getCharacteristics()) {
                                String str_Characteristic = characteristic.getUuid().toString().substring(4, 8);
                                if ("2a05".equals(str_Characteristic)) {
                                    indicate_UUID_chara_2a05 = characteristic.getUuid();
                                }else if ("2b29".equals(str_Characteristic)) {
                                    indicate_UUID_chara_2b29 = characteristic.getUuid();
                                }else if ("2b2a".equals(str_Characteristic)) {
                                    indicate_UUID_chara_2b2a = characteristic.getUuid();
                                } else {
                                    LogUtil.d("str_Characteristic:" + str_Characteristic);
                                }
                            }
                        } else if ("180b".equals(str_service)) {
                            write_UUID_service_180b = bluetoothGattService.getUuid();
                            for (BluetoothGattCharacteristic characteristic : bluetoothGattService.getCharacteristics()) {
                                String str_Characteristic = characteristic.getUuid().toString().substring(4, 8);
                                if ("2a2d".equals(str_Characteristic)) {
                                    write_UUID_chara_2a2d = characteristic.getUuid();
                                } else if ("2a2e".equals(str_Characteristic)) {
                                    write_UUID_chara_2a2e = characteristic.getUuid();
                                } else if ("2a2f".equals(str_Characteristic)) {
                                    write_UUID_chara_2a2f = characteristic.getUuid();
                                } else if ("2a2c".equals(str_Characteristic)) {
                                    write_UUID_chara_2a2c = characteristic.getUuid();
                                }
                            }
                        } else {
                            LogUtil.d("str_service:" + str_service);
                        }
                    }
                    // notifications on before the first request
                    setBleNotify(write_UUID_service_180b, write_UUID_chara_2a2c);
                }
            });
          // Asks for the 512-byte MTU once discovery has finished.
          m_BluetoothGatt.requestMtu(ble_mtu);
        }
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }
        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            byte[] bytes = characteristic.getValue();
            InputStream is = new ByteArrayInputStream(bytes);
            // The header is read through ReverseDataInput from the start of the value.
            ReverseDataInput ipt = new ReverseDataInput(new DataInputStream(is));
            StructHeaderBlue bleHeader = new StructHeaderBlue();
            boolean bMagicOk = true;
            try {
                bleHeader.readObject(ipt);
                byte[] headerByte = bleHeader.getAu8Magic();
                // Each magic byte is compared with a fresh header's magic; any mismatch leaves
                // bMagicOk false and the JSON is logged but not acted on.
                for (int i = 0; i < headerByte.length; i++) {
                    if (headerByte[i] != new StructHeaderBlue().getAu8Magic()[i]) {
                        bMagicOk = false;
                    }
                }
                // The JSON is taken to start at byte 8, right after the header.
                String strJson = new String(bytes, 8, bytes.length - 8, StandardCharsets.UTF_8);
                LogUtil.e("strJson:" + strJson);
                if (bMagicOk == true) {
                    JSONObject recv_json = JSON.parseObject(strJson);
                    // A set-config reply with error 0, or a network-status reply with status 2,
                    // closes the loading dialog and marks setup finished.
                    if (recv_json.getString("cmd").equals(m_resqBlueWifi) && recv_json.getIntValue("error") == 0) {
                        m_loadingDialog.cancel();
                        LogUtil.d("setting wifi secuess");
                        m_finish= true;
                    }else if(recv_json.getString("cmd").equals(m_resqNetwork)&&(recv_json.getIntValue("status")==2)) {
                        m_loadingDialog.cancel();
                       LogUtil.d("check net connect ");
                        m_finish= true;
                    }else if(recv_json.getString("cmd").equals(m_startWifi)&&recv_json.getIntValue("error")==0) {
                        queryWifiScanResultReq();
                    }else if(recv_json.getString("cmd").equals(m_queryWifi)) {
                        // Result queries walk the device's list one access point per reply. With
                        // total 3, replies with index 0 and 1 each ask for the next, and index 2
                        // ends it, since 2 < 3 - 1 is false.
                        int total = recv_json.getIntValue("total");
                        int result = recv_json.getIntValue("result");
                        m_s32Total= total;
                        int index= recv_json.getIntValue("index");
                        if(recv_json.containsKey("ap")&&total!=-1) {
                            String ssid= recv_json.getJSONObject("ap").getString("ssid");
                            // Message 100 carries the SSID to m_handler, so m_SsidArr changes only
                            // on the UI thread.
                            m_handler.obtainMessage(100, ssid).sendToTarget();
                            if(index <total-1) queryWifiScanResultReq();
                        }else if(total == -1 && result == -1 && index == -1){
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {//延时3秒后重新查询
                                        Thread.sleep(3000);
                                        queryWifiScanResultReq();
                                    } catch (InterruptedException e) {
                                        throw new RuntimeException(e);
                                    }
                                }
                            }).start();
                        }
                    }
                }
                if(m_finish==true){runOnUiThread(() -> showingConnectInfo());}
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);

        }

    };

    /**
     * Constructed with the activity on the main thread, so handleMessage runs there.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            switch (message.what){
                case 100: // a Wi-Fi scan result: the list changes on the UI thread
                    // String equality keeps an SSID from being listed twice across repeated
                    // replies and refreshes.
                    if(!m_SsidArr.contains(message.obj)) {
                        m_SsidArr.add(message.obj);
                    }
                    m_adapterDialogList.notifyDataSetChanged();            }
            // Returning false lets the Handler's own handleMessage also run.
            return false;
        }
    });
    private void reqCheckWifiIsConn() {
        // Sends getNetworkStatusReq from a worker thread; a reply with status 2 counts as a
        // finished setup in onCharacteristicChanged.
        new Thread() {
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("cmd", "getNetworkStatusReq");
                    byte[] jsonBytes = jsonObject.toString().getBytes();
                    StructHeaderBlue header_blue = new StructHeaderBlue();
                    header_blue.setData_size((short) jsonBytes.length);
                    byte[] sendHeader = header_blue.getByteArrayOutputStream().toByteArray();
                    byte[] sendData = new byte[jsonBytes.length + sendHeader.length];
                    System.arraycopy(sendHeader, 0, sendData, 0, sendHeader.length);
                    System.arraycopy(jsonBytes, 0, sendData, sendHeader.length, jsonBytes.length);
                    if (write_UUID_service_180b != null || write_UUID_chara_2a2c != null) {
                        writeData(write_UUID_service_180b, write_UUID_chara_2a2c, sendData);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void reqSetWifiInfo() {
        // Both fields are trimmed, and an empty SSID or password stops with a tip before anything
        // is sent.
        m_strPwd = m_edtPwd.getText().toString().trim();
        m_strSsid = m_tvSsid.getText().toString().trim();
        if (m_strSsid.isEmpty()) {
            ToastUtil.showTips(R.string.config_wifi_tip);
            return;
        }
        if (m_strPwd.isEmpty()) {
            ToastUtil.showTips(R.string.all_psw_hint);
            return;
        }
        try {
            setWifiData();
            // The loading dialog is shown only when the write is attempted; a success reply
            // cancels it.
            if (write_UUID_service_180b != null || write_UUID_chara_2a2c != null) {
               writeData(write_UUID_service_180b, write_UUID_chara_2a2c, m_sendData);
               m_loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setWifiData() throws IOException, JSONException {
        // Frames {"cmd":"setWifiConfigReq","essid":...,"password":...} the same way as the other
        // requests, storing the result in m_sendData for reqSetWifiInfo.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", "setWifiConfigReq");
        jsonObject.put("essid",  m_strSsid.trim());
        jsonObject.put("password", m_strPwd.trim());
        byte[] jsonBytes = jsonObject.toString().getBytes();
        StructHeaderBlue header_blue = new StructHeaderBlue();
        header_blue.setData_size((short) jsonBytes.length);
        byte[] sendHeader = header_blue.getByteArrayOutputStream().toByteArray();
        m_sendData = new byte[jsonBytes.length + sendHeader.length];
        System.arraycopy(sendHeader, 0, m_sendData, 0, sendHeader.length);
        System.arraycopy(jsonBytes, 0, m_sendData, sendHeader.length, jsonBytes.length);
    }

    /**
     * Starts a read of one characteristic; a missing service or characteristic makes it return
     * without reading, and the result arrives in onCharacteristicRead.
     */
    private void readData(final UUID UUID_service, final UUID UUID_chara) {
        checkSelfPermission();
        if (m_BluetoothGatt != null) {
            if (m_BluetoothGatt.getService(UUID_service) == null
                    || m_BluetoothGatt.getService(UUID_service).getCharacteristic(UUID_chara) == null) {
                return;
            }
            BluetoothGattCharacteristic characteristic_read = m_BluetoothGatt.getService(UUID_service).getCharacteristic(UUID_chara);
            m_BluetoothGatt.readCharacteristic(characteristic_read);
        }
    }

    private void writeData(final UUID UUID_service, final UUID UUID_chara, byte[] data) {
        checkSelfPermission();
        if (m_BluetoothGatt != null) {
            // A missing service or characteristic ends the call without writing.
            if (m_BluetoothGatt.getService(UUID_service) == null
                    || m_BluetoothGatt.getService(UUID_service).getCharacteristic(UUID_chara) == null) {
                return;
            }
            BluetoothGattCharacteristic characteristic = m_BluetoothGatt.getService(UUID_service).getCharacteristic(UUID_chara);
            // Frames longer than ble_mtu go out in ble_mtu-sized pieces. For 1100 bytes, 1100 %
            // 512 is 76, so sub_num is 3 and the pieces are 512, 512 and 76 bytes; for 1024 bytes,
            // sub_num is 2 with two full pieces. A frame of exactly 512 bytes takes the
            // single-write branch.
            if (data.length > ble_mtu) {
                int sub_num = 0;
                byte[] data_send;
                if (data.length % ble_mtu != 0) {
                    sub_num = data.length / ble_mtu + 1;
                } else {
                    sub_num = data.length / ble_mtu;
                }
                for(int i = 0;i<sub_num;i++){
                    // The last piece holds whatever remains after i full pieces.
                    if(i==sub_num-1){
                        data_send = new byte[data.length-i*ble_mtu];
                        System.arraycopy(data,i*ble_mtu,data_send,0,data.length - i*ble_mtu);
                    }else {
                        data_send = new byte[ble_mtu];
                        System.arraycopy(data,i*ble_mtu,data_send,0,ble_mtu);
                    }
                    characteristic.setValue(data_send);
                    m_BluetoothGatt.writeCharacteristic(characteristic);
                }
            }else{
                characteristic.setValue(data);
            m_BluetoothGatt.writeCharacteristic(characteristic);
            }
        }
    }

    /**
     * Turns on notifications for one characteristic from a worker thread: local delivery first,
     * then ENABLE_NOTIFICATION_VALUE written to each of its descriptors. Null UUIDs skip it; a
     * missing service or characteristic throws, and the exception is caught and printed.
     */
    private void setBleNotify(final UUID service_uuid, final UUID Characteristic_uuid) {
        if (service_uuid != null && Characteristic_uuid != null) {
            new Thread() {
                public void run() {
                    try {
                        checkSelfPermission();
                        BluetoothGattCharacteristic characteristicTx = m_BluetoothGatt.getService(UUID.fromString(String.valueOf(service_uuid)))
                                .getCharacteristic(UUID.fromString(String.valueOf(Characteristic_uuid)));
                        boolean bNotifyOn = m_BluetoothGatt.setCharacteristicNotification(characteristicTx, true);
                        if (bNotifyOn) {
                            //获取该特征的descriptor来开启监听特性
                            List<BluetoothGattDescriptor> descriptorList = m_BluetoothGatt.getService(service_uuid)
                                    .getCharacteristic(Characteristic_uuid).getDescriptors();
                            if (descriptorList != null && descriptorList.size() > 0) {
                                for (BluetoothGattDescriptor descriptor : descriptorList) {
                                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                    m_BluetoothGatt.writeDescriptor(descriptor);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public int getPermissionsRequestCode() {
        // Request code the helper uses for this screen's permission request.
        return 10000;
    }

    @Override
    public String[] getPermissions() {
        // Permissions the helper asks for: Bluetooth scan and connect, Wi-Fi state read and
        // change, and both location levels.
        return new String[]{
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
    }

    @Override
    public void requestPermissionsSuccess() {
        if (m_dialog != null) {
            m_dialog.dismiss();
        }
        scanLeDevice();

    }

    @Override
    public void requestPermissionsFail() {
        if (m_dialog != null) {
            m_dialog.dismiss();
        }
    }

    private void checkSelfPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
        } else{
            return;
        }
    }
}
