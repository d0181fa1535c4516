/*
 * Drives the download screen: the button toggles a Download between started and stopped, progress
 * percentages arrive through notiyUI onto the circle view, and MyHandler receives the end of the
 * hash check. The handler deletes files whose MD5 differs from the expected one, shows a result
 * dialog and stores the voice state for the current language as 1 or 0. onPause and onResume flip
 * an application flag, so a result arriving while the screen is paused is dropped.
 */
package com.dravoro.app.dreyetruevoicedown;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.evmelin.dreye.dictnew.trial.R;

public class TrueVoiceDownloadActivityFragment extends Fragment implements notifyUI {
	Button button;
	CirclePercentView progress;
	Download down;
	static final int DL_True_Voice_Eng = 0;
	static final int DL_True_Voice_Kor = 1;
	/**
	 * 0 means idle and 1 means downloading; it is static, so it outlives one fragment, which is
	 * why onDestroy resets it.
	 */
	static int state=0;
	MyHandler handler;

	class MyHandler extends Handler{
		/**
		 * Must be set before a message arrives, since handleMessage reads its files.
		 */
		TVFiles ff;

		@SuppressLint("HandlerLeak") @Override
	    public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(ApplicationHelper.getInstance().getExitVoiceDLActivity() == 0) {
				Boolean isOk = true;
				for (TVFiles.Files f : ff.files) {
					// The comparison ignores case, so an expected hash in capitals matches
					// checkMD5's lowercase hex; an empty digest from an unreadable file differs
					// from any non-empty check and the file is removed.
					if (f.downloadedcheck.compareToIgnoreCase(f.check) != 0) {
						f.removeFile();
						isOk = false;
					}
				}
				new AlertDialog.Builder(getActivity()).setTitle(getActivity().getString(R.string.truevoicddl_title))
						.setCancelable(false).setPositiveButton(getActivity().getString(R.string.downloadConfirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								// Confirming the dialog returns the screen to idle and stops the
								// download.
								state = 0;
								button.setText(getActivity().getString(R.string.downloadButton));
								down.stop();
							}
						}).setMessage(
						isOk == true ? getActivity().getString(R.string.downloadOK) : getActivity().getString(R.string.downloadFail)).show();
				if(isOk){
					if(ApplicationHelper.getInstance().getDLTrueVoiceLang() == DL_True_Voice_Kor)
						ApplicationHelper.getInstance().setDownloadKorVoiceState(1);
					else
						ApplicationHelper.getInstance().setDownloadEngVoiceState(1);
				}else{
					if(ApplicationHelper.getInstance().getDLTrueVoiceLang() == DL_True_Voice_Kor)
						ApplicationHelper.getInstance().setDownloadKorVoiceState(0);
					else
						ApplicationHelper.getInstance().setDownloadEngVoiceState(0);
				}
			}

		}

		public TVFiles getFf() {
			return ff;
		}

		public void setFf(TVFiles ff) {
			this.ff = ff;
		}

	}

	public TrueVoiceDownloadActivityFragment() {
	}

	@Override
	public void notiyUI(float v) {
		// Values outside 0..100, including NaN, fail these comparisons and are ignored.
		if(v>=0&&v<=100)
			progress.setPercent(v);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		handler = new MyHandler();
		progress=(CirclePercentView)getActivity().findViewById(
				R.id.progress);
		button=(Button)getActivity().findViewById(
				R.id.StartDown);
		// The Download is made only once per fragment instance and receives this fragment, which
		// implements notifyUI, and the handler.
		if (down==null)
		{
			down=new Download(getActivity(),this,null,handler);
			down.init(true);
		}
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handlePermissionResult(true);
			}
		});
	}

	private void handlePermissionResult(Boolean permission){
		if(!permission){
			Toast toast = Toast.makeText(getActivity().getApplicationContext(), getActivity().getString(R.string.permissionHint), Toast.LENGTH_LONG);
			toast.show();
		}else {
			// The button switches to cancel mode only when down.start() reports success; otherwise
			// it stays unchanged.
			if (state == 0) {
				if (down.start()) {
					state = 1;
					button.setText(getActivity().getString(R.string.downloadCancel));
				}
			} else {
				state = 0;
				button.setText(getActivity().getString(R.string.downloadButton));
				down.stop();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_true_voice_download, container, false);
		return view;
	}

	@Override
	public void onDestroy() {
		if (down!=null)
		{
			// Reset because state is static and would otherwise carry into the next fragment.
			state=0;
			down.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Flag 1 makes MyHandler skip the result while the screen is paused.
		ApplicationHelper.getInstance().setExitVoiceDLActivity(1);
	}

	@Override
	public void onResume() {
		super.onResume();
		ApplicationHelper.getInstance().setExitVoiceDLActivity(0);
	}

}
