/*
 * Shows the details of one alarm, passed in as a HashMap extra, and for video alarms plays that
 * alarm's recorded video in an embedded VideoView. onCreate reads the map and fills the text
 * views. For video alarms it also keeps the screen on and prepares a wake lock. The video view is
 * built in onResume or on a screen-on broadcast, and torn down in onStop or on screen-off. The
 * flags m_bIsCreateVideo and m_bIsStop keep those paths from doubling up. Rotation switches
 * between a landscape full-screen layout and portrait, and clicks go through one shared listener.
 */
package com.activity.defense;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdviguardhome.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.LogUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;
import com.util.BroadcastReceiverUtil;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;
import com.view.VideoBaseView;
import com.view.VideoView;

import java.util.HashMap;

public class MaSingleAlarmInfoActivity extends MaBaseFragmentActivity {
    private String m_strDevId;
    private String m_strDevName;

    private LinearLayout m_titleBar;
    private LinearLayout m_layoutVideo;
    private LinearLayout m_layoutAlarmInfos;
    private VideoView m_videoView;
    private Button m_btnSave;
    private String m_strUrl;
    /**
     * Set once in onCreate; when false, no video view or wake lock is created, and the lifecycle,
     * broadcast and rotation handlers skip their video steps.
     */
    private boolean m_bIsAlarmVideo;
    /**
     * True from createVideoView until destroyVideoView, so onResume and a screen-on broadcast
     * cannot both build a view.
     */
    private boolean m_bIsCreateVideo;
    /**
     * True from onStop until onResume, so a screen-on broadcast that arrives while the activity is
     * stopped does not rebuild the video.
     */
    private boolean m_bIsStop;
    /**
     * Used both as the id in the network info and as the argument to startAlarmVideo when playback
     * starts or restarts.
     */
    private String m_strAlarmId;
    private ImageView m_ivVideo;
    private ImageView m_ivAudio;

    private Context m_context;
    /**
     * Stays null for non-video alarms, which is why onResume and onStop check it before acquiring
     * or releasing.
     */
    private PowerManager.WakeLock m_wakeLock;

    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        m_context = this;
        Intent intent = getIntent();
        @SuppressWarnings("unchecked")
		HashMap<String,String> hmData = (HashMap<String,String>)intent.getSerializableExtra("IT_HMDATA");

        // Every later step reads from hmData, so without data the activity closes before inflating
        // its layout or registering the receiver.
        if (hmData == null)
        {
            finish();
            return;
        }

        m_strDevId = XmlDevice.getStrValue(hmData.get("DevId"));
        m_strDevName = XmlDevice.getStrValue(hmData.get("DevAlias"));

 		m_bIsAlarmVideo = XmlDevice.getBolValue(hmData.get("IsAlarmVideo"));
		m_strUrl = XmlDevice.getStrValue(hmData.get("AlarmPic"));

		// 如果是视频报警的时候，设置屏幕常亮
		if (m_bIsAlarmVideo)
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// The lock is only created here; it is acquired in onResume and released in onStop.
			m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());
            //获取自动旋转是否打开
            if (android.provider.Settings.System.getInt(getContentResolver(),  
                    android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 1)  
            	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		setContentView(R.layout.activity_single_alarm_info);
        setBackButton();
        setTitle(R.string.video_alarm_video_replay);
        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setText(R.string.all_alarm_image);
        m_btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(m_context, MaShowUrlImageActivity.class);
                intent.putExtra("IT_PATH", m_strUrl);
                startActivity(intent);
            }
        });

        // The image button is shown only when the alarm carries a non-empty picture path, which it
        // hands to MaShowUrlImageActivity.
        if (m_strUrl.length() > 0) {
            m_btnSave.setVisibility(View.VISIBLE);
        } else {
            m_btnSave.setVisibility(View.GONE);
        }
        
        m_titleBar = (LinearLayout)findViewById(R.id.title_bar);
        m_layoutVideo = (LinearLayout)findViewById(R.id.layout_video);
        m_layoutAlarmInfos = (LinearLayout)findViewById(R.id.layout_alarm_infos);

        TextView txtDevId = (TextView)findViewById(R.id.tv_dev_id);
        TextView txtDevName = (TextView)findViewById(R.id.tv_dev_name);
        LinearLayout llSubDevName = (LinearLayout)findViewById(R.id.ll_sub_dev_name);
        TextView txtSubDevName = (TextView)findViewById(R.id.tv_sub_dev_name);
        TextView txtZoneCode = (TextView)findViewById(R.id.tv_zone_num);
        TextView txtArea = (TextView)findViewById(R.id.tv_area_num);
        TextView txtBindCh = (TextView)findViewById(R.id.tv_bind_ch);
        TextView txtChName = (TextView)findViewById(R.id.tv_alarm_dev_alias);
        TextView txtAlarmTime = (TextView)findViewById(R.id.tv_alarm_time);
        TextView txtDevInfo = (TextView)findViewById(R.id.tv_dev_info);
        txtDevInfo.setOnClickListener(m_onClickListener);

        boolean bIsUtcTimeStandard = false;
        // A stored server version above 1002 makes the alarm time be treated as UTC and converted
        // to local time; for example, 1003 goes through utc2Local, while 1002 shows the raw
        // string.
        if (SharedPreferencesUtil.getServerVersion() > 1002){
            bIsUtcTimeStandard = true;
        }
        String strAlarmCodeId = XmlDevice.getStrValue(hmData.get("AlarmCodeId"));
        txtDevId.setText(XmlDevice.getStrValue(hmData.get("DevId")));
        txtDevName.setText(XmlDevice.getStrValue(hmData.get("DevAlias")));
        String strZoneName = XmlDevice.getStrValue(hmData.get("ZoneName"));
        int nBindCh = XmlDevice.getS32Value(hmData.get("Channel"));
        // A channel of 255 or more shows the unbound text; for example, 255 shows all_unbind and 3
        // shows "3".
        if(nBindCh>=255){
        	txtBindCh.setText(R.string.all_unbind);
        }else{
        	txtBindCh.setText(String.valueOf(nBindCh));
        }
        txtSubDevName.setText(strZoneName);
        txtZoneCode.setText(XmlDevice.getStrValue(hmData.get("Zone")));
        txtArea.setText(XmlDevice.getStrValue(hmData.get("Area")));

        txtChName.setText(AlarmUtil.getAlarmString(strAlarmCodeId));
        String strAlarmTime = XmlDevice.getStrValue(hmData.get("AlarmTime"));
        LogUtil.d("strAlarmTime = " + strAlarmTime);
        if (bIsUtcTimeStandard){
        	txtAlarmTime.setText(DateUtil.utc2Local(strAlarmTime));
        }else{
        	txtAlarmTime.setText(strAlarmTime);
        }

        m_strAlarmId = XmlDevice.getStrValue(hmData.get("AlarmId"));

		// Only video alarms make the video area visible; otherwise it keeps whatever visibility
		// the layout gives it.
		if (m_bIsAlarmVideo)
		{
			// 初始化view
	       	findViewById(R.id.rl_video).setVisibility(View.VISIBLE);
		}

		// set listener
		m_ivVideo = (ImageView)ViewUtil.setViewListener(this, R.id.iv_video, m_onClickListener);
		// Both icons share m_onClickListener, and their references are kept so ctrlReplay and the
		// audio toggle can swap their images.
		m_ivAudio = (ImageView)ViewUtil.setViewListener(this, R.id.iv_audio, m_onClickListener);

        // 注册监听
		registerReceiver();
	}

	// 设置亮屏的广播接收器
	private ReceiveBroadCast m_receiveBroadCast;
	/**
	 * Registered at the end of onCreate; onDestroy unregisters it only when this ran, so an early
	 * finish on missing data leaves nothing to remove.
	 */
	private void registerReceiver() {
		String[] actions = new String[]{
			Intent.ACTION_SCREEN_OFF,
			Intent.ACTION_SCREEN_ON
		};
		m_receiveBroadCast = new ReceiveBroadCast();
		BroadcastReceiverUtil.initBroadcastReceiver(this, actions, m_receiveBroadCast);
	}

	public class ReceiveBroadCast extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Turning the screen off does not always stop the activity, so these broadcasts pair
			// with onResume and onStop. Both paths check m_bIsCreateVideo, so only one creation or
			// teardown happens; a stopped screen gets its video again in onResume.
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				if (!m_bIsCreateVideo && m_bIsAlarmVideo && !m_bIsStop)
					createVideoView();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				if (m_bIsCreateVideo && m_bIsAlarmVideo)
					destroyVideoView();
			}
		}
	}

    /**
     * m_receiveBroadCast stays null when onCreate returned early on missing data, so the check
     * skips unregistering a receiver that was never registered.
     */
    @Override
    protected void onDestroy() {
    	// 取消监听
    	if (m_receiveBroadCast != null)
    		unregisterReceiver(m_receiveBroadCast);
		super.onDestroy();
	}

    // 控制回放的播放暂停
    private void ctrlReplay(){
        // Stopping resets the play icon and also shows the audio icon as closed. Starting again
        // reuses the same alarm id.
        if (m_videoView.isPlay()){
            m_videoView.stopPlayReal();
            m_ivVideo.setImageResource(R.drawable.replay_play);
            m_ivAudio.setImageResource(R.drawable.replay_close_audio);
        } else {
        	m_videoView.startAlarmVideo(m_strAlarmId);
            m_ivVideo.setImageResource(R.drawable.replay_stop);
        }
    }

    // 创建视频播放view
    private boolean m_bIsLandScape;
    /**
     * Builds the player, points it at the registration address and port with type 5 and the alarm
     * id, adds it to fill m_layoutVideo, and starts playback at once. It then records the current
     * orientation.
     */
    private void createVideoView(){
        LogUtil.d("createVideoView()");
        m_videoView = new VideoView(this);
        m_videoView.setShowProgressBar(false);
        m_videoView.setShowPlaySeekBar();
        m_videoView.setShowBorder(false);
        m_videoView.setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
            // Click types 1 and 2 both toggle play and pause; any other type is ignored.
            public void setOnClick(int type, int ch) {
                switch(type){
                    case 1:
                    case 2:
                        ctrlReplay();
                        break;
                }
            }
        }, 0);

        // 设置视频播放参数
        StructNetInfo info = new StructNetInfo();
        info.setDomain(SharedPreferencesUtil.getRegAddress());
        info.setPort(SharedPreferencesUtil.getRegPort());
        info.setType(5);
        info.setId(m_strAlarmId);
        m_videoView.setNetInfo(info);

        m_layoutVideo.addView(m_videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        m_videoView.startAlarmVideo(m_strAlarmId);
        m_bIsCreateVideo = true;
        Configuration c = getResources().getConfiguration();
        // onKeyDown reads this to decide whether Back leaves full screen or closes the activity.
        m_bIsLandScape = c.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Stops any running playback before destroy, then clears the field and the flag so the next
     * onResume or screen-on builds a fresh view.
     */
    private void destroyVideoView() {
        m_layoutVideo.removeView(m_videoView);
        if (m_videoView != null) {
            if (m_videoView.isPlay())
            	m_videoView.stopPlayReal();
            m_videoView.destroy();
            m_videoView = null;
        }
        m_bIsCreateVideo = false;
    }

    protected void onResume() {
        super.onResume();

        LogUtil.d("onResume()");
        // Cleared before the create check so the screen-on broadcast path is also open again.
        m_bIsStop = false;

		if (!m_bIsCreateVideo && m_bIsAlarmVideo)
			createVideoView();

        // 设置屏幕一直亮着
		if (m_wakeLock != null && !m_wakeLock.isHeld())
			m_wakeLock.acquire();
    }

	protected void onPause() {
		LogUtil.d("onPause()");
		super.onPause();
	}

	protected void onStop() {
		LogUtil.d("onStop()");
		// Set before teardown so a screen-on broadcast arriving after this point does not rebuild
		// the video.
		m_bIsStop = true;

		if (m_bIsCreateVideo && m_bIsAlarmVideo)
			destroyVideoView();

		if (m_wakeLock != null && m_wakeLock.isHeld())
			m_wakeLock.release();

		super.onStop();
	}

    public void onConfigurationChanged(Configuration newConfig) {
		// 判断当前是否横屏
		if (m_bIsAlarmVideo)
		{
			// Landscape hides the alarm details and the title bar and turns on full screen;
			// portrait restores all three.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				m_bIsLandScape = true;
				m_layoutAlarmInfos.setVisibility(View.GONE);
				m_titleBar.setVisibility(View.GONE);
				hideBar();
			} else {
				m_bIsLandScape = false;
				m_layoutAlarmInfos.setVisibility(View.VISIBLE);
				m_titleBar.setVisibility(View.VISIBLE);
				showBar();
			}
            //获取自动旋转是否打开; back in portrait the portrait request from Back stays
            if (m_bIsLandScape && android.provider.Settings.System.getInt(getContentResolver(),  
                    android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 1)  
            	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	
			// Clears the no-limits layout flag and turns keep-screen-on back on after every
			// rotation of a video alarm.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

        super.onConfigurationChanged(newConfig);
    }

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first Back press is handled, not auto-repeats from a held key. In landscape it
		// requests portrait, and onConfigurationChanged then brings back the panels; in portrait
		// it finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			if (m_bIsLandScape)
				exitFullScreen();
			else
				finish();
		}
				
		return false;
	}

	// 竖屏
	public void exitFullScreen()
	{
		// Sensor portrait allows either upright or upside-down portrait, depending on the device
		// sensor.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}

	// 横屏
	public void enterFullScreen()
	{
		// Sensor landscape lets the device sensor choose which side is landscape.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

	// 设置窗口等状态
	private void showBar()
	{
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Clears only the full-screen bit, so other window flags such as keep-screen-on stay as
		// they are.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
	}

	private void hideBar()
	{
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Sets the full-screen bit on top of the existing flags, which hides the status bar while
		// in landscape.
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
	}

	// 设置响应函数
	public final View.OnClickListener m_onClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.iv_video:
	            ctrlReplay();
				break;
			case R.id.iv_audio: 
				// Audio clicks are ignored when no player exists, for example after onStop or for
				// an alarm without video.
				if (m_videoView == null)
					return;

				// The icon changes only when openAudio or closeAudio reports success, so it
				// follows the player's real audio state.
				if (!m_videoView.isAudio()) {
					if (m_videoView.openAudio()) {
						m_ivAudio.setImageResource(R.drawable.replay_open_audio);
					}
				} else{
					if (m_videoView.closeAudio()){
						m_ivAudio.setImageResource(R.drawable.replay_close_audio);
					}
				}
				break;
			case R.id.tv_dev_info:
				// The device id and alias read in onCreate are passed on as the detail screen's id
				// and title.
				Intent intent = new Intent(m_context, MaDevDetailInfoActivity.class);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_TITLE", m_strDevName);
				startActivity(intent);
				break;
			}
		}
	};
}
