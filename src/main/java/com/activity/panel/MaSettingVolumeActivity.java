/*
 * Shows and changes one device volume through XML requests. onCreate sends a GetVolume request
 * through NetManage.reqTap and turns on the loading animation. The plus and minus buttons send
 * SetVolume with a key code, and the device returns the resulting level. Replies arrive at
 * m_handler as parsed documents; the last label picks the branch, which clears loading and redraws
 * the bar with showVolume. m_bIsLoading is shared by the buttons and changeState, so taps are
 * ignored until the outstanding reply arrives.
 */
package com.activity.panel;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.ndk.manage.NetManage;
import com.sdviguardhome.R;
import com.tech.struct.StructDocument;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;

import java.util.HashMap;

import org.w3c.dom.Document;

public class MaSettingVolumeActivity extends MaBaseActivity {
	/**
	 * These codes go in the "Code" field of SetVolume: 0 asks the device to raise the volume and 1
	 * to lower it. The app never computes the new level itself and shows only what the reply
	 * reports.
	 */
	private final int HOST_KEY_ADD_VOLUME 				= 0;
	private final int HOST_KEY_VOLUME_REDUCTION 				= 1;
		private TextView		m_tvBack;

	private String	m_strDevId;
	private ProgressBar m_pbVolumeProgress;
	
	// LOADING加载画面的显示与否和动画
	private ImageView		m_ivLoading;
	private AnimationDrawable	m_loadAnim;
	/**
	 * Set by changeState(1) when a request is sent and cleared by changeState(2) when a recognised
	 * reply arrives. While it is true, onClick returns at once.
	 */
	private boolean			m_bIsLoading;

	View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (m_bIsLoading) {
				return;
			}
			switch (v.getId()) {
			case R.id.ibtn_add_volume:
				reqCtrlHiFi(HOST_KEY_ADD_VOLUME);
				break ;
			case R.id.ibtn_volume_reduction:
				reqCtrlHiFi(HOST_KEY_VOLUME_REDUCTION);
				break ;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_setting_volume);
		Intent intent = getIntent();
		m_tvBack = (TextView) findViewById(R.id.ib_left);
		m_tvBack.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		setTitle(R.string.setting_volume);

		// 注册接收数据Handler
		NetManage.getSingleton().registerHandler(m_handler);

		// 获取进度条控件
		m_pbVolumeProgress = (ProgressBar) findViewById(R.id.pb_volume_progress);
		// Both buttons share one listener, which tells them apart by view id.
		ViewUtil.setViewListener(this, R.id.ibtn_add_volume, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ibtn_volume_reduction, m_onClickListener);

		// 找到LOADING图标,设置背景的帧动画
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		// changeState starts and stops this animation to show that a request is pending.
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		// 接收设备ID号,并向设备请求音量
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		// The reply to this request comes back asynchronously to m_handler, where the last label
		// is "GetVolume".
		byte[] btSnd = XmlDevice.setSimplePara(m_strDevId, "Host", "GetVolume");
		NetManage.getSingleton().reqTap(btSnd, 41222);
		// The first request also turns on loading, so the buttons stay locked until the initial
		// volume has been shown.
		changeState(1);
	}
	
	@Override
	protected void onResume() {
		// The handler is registered again every time the screen returns to the foreground, not
		// only in onCreate.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * 音量增加或减少请求
	 * @param s32Key 增加或减少
	 */
	private void reqCtrlHiFi(int s32Key) {
		// Loading is turned on before sending, so a second tap cannot queue another SetVolume
		// while this one is pending.
		changeState(1);
		HashMap<String, String> hmParas = new HashMap<String, String>();
		hmParas.put("Code", XmlDevice.setS32Value(s32Key));
		byte[]btSnd = XmlDevice.setSimplePara(m_strDevId, "Host", "SetVolume", hmParas);
		NetManage.getSingleton().reqTap(btSnd, 41222);
	}

	/**
	 * 在音量设置显示页面在显示相应的音量值
	 * @param strLabel 设备返回的音量字段,格式为 "a,b,最大值|当前值"
	 */
	private void showVolume(String strLabel) {
		// The separator is escaped because split takes a regular expression, where a bare | means
		// alternation. For example, "x,y,15|7" gives "x,y,15" and "7", then "x","y","15", so the
		// maximum is 15 and the progress is 7. Any other piece count returns early and leaves the
		// bar unchanged.
		String []strParas = strLabel.split("\\|");
		if (2 != strParas.length) {
			return ;
		}

		String []strVolumes = strParas[0].split(",");
		if (3 != strVolumes.length) {
			return ;
		}
		int s32MaxVolume 	= XmlDevice.changeStrToS32(strVolumes[2]);
		// The maximum is set before the progress because ProgressBar clamps progress to the
		// current maximum. Setting the progress first could cut it down whenever the new maximum
		// is larger than the old one.
		m_pbVolumeProgress.setMax(s32MaxVolume);
		int s32Progress 	= XmlDevice.changeStrToS32(strParas[1]);
		m_pbVolumeProgress.setProgress(s32Progress);
	}

	/**
	 * State 1 shows the spinner and locks the buttons; state 2 stops it and unlocks them. Any
	 * other value does nothing.
	 */
	private void changeState(int s32State) {
		switch (s32State) {
		// 发送数据时,调用
		case 1:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			m_bIsLoading = true;
			break;
		case 2:
			m_loadAnim.stop();
			// INVISIBLE rather than GONE keeps the icon's space in the layout, so the title bar
			// does not shift.
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_bIsLoading = false;
			break;
		default:
			break;
		}
	}

	private Handler	m_handler	= new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// 收到设备返回的xml数据
			case 4660:
				StructDocument struDoc = (StructDocument) msg.obj;
				Document doc = struDoc.getDocument();
				String[] strArrayLabels = struDoc.getArrayLabels();
				// Only the final label of the reply's label path is compared. A reply with any
				// other final label leaves loading on.
				String strLast = strArrayLabels[strArrayLabels.length - 1];
				if (strLast.equals("GetVolume")) {
					changeState(2);
					// 网络查询音量值
					HashMap<String, String> hmResults = XmlDevice.parseThird(doc);
					showVolume(hmResults.get("Volume"));
				} else if (strLast.equals("SetVolume")) {
					changeState(2);
	
					// 网络设定音量值，弹出相关消息提示框
					XmlDevice.showXmlResultToastTips(doc, strArrayLabels);
					// The SetVolume reply carries the new level in the same "Volume" field as
					// GetVolume, so the bar follows the value the device actually applied.
					HashMap<String, String> hmResults = XmlDevice.parseThird(doc);
					showVolume(hmResults.get("Volume"));
					
				}
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well; the default
			// implementation does nothing.
			return false;
		}
	});
}
