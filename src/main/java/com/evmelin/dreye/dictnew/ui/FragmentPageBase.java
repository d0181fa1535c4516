/*
 * Base for dictionary page fragments. It applies a per-fragment soft keyboard mode to the host
 * window when the activity is created, and it inflates a shared page layout. It also supplies an
 * adapter that turns a cloud sync end callback into a page-level cloud data callback. Subclasses
 * set mSoftInputState before onActivityCreated runs to choose their mode.
 */
package com.evmelin.dreye.dictnew.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmelin.dreye.dictnew.soap.CloudManagement;
import com.evmelin.dreye.dictnew.trial.R;

import java.util.List;

public abstract class FragmentPageBase extends FragmentBase {
   protected static final int SOFT_INPUT_ADJUST_PAN = 0x20;
   protected static final int SOFT_INPUT_ADJUST_RESIZE_HIDDEN = 0x12;
   /**
    * Passed to Window.setSoftInputMode in onActivityCreated; changing it later has no effect until
    * that method runs again.
    */
   protected int mSoftInputState = SOFT_INPUT_ADJUST_PAN;

   public static interface OnGetCloudDataListener {
      public void onGetCloudData(CloudManagement.TaskType taskType, List<?> lst, CloudManagement.CloudResultType cloudResultType);
   }

   public static class OnGetCloudDataEndListener extends CloudManagement.OnCloudSyncEndListener {

      OnGetCloudDataListener mOnGetCloudDataListener;

      public OnGetCloudDataEndListener(CloudManagement.TaskType mTaskType, OnGetCloudDataListener onGetCloudDataListener) {
         super(mTaskType);
         mOnGetCloudDataListener = onGetCloudDataListener;
      }

      @Override
      public void onSynceEnd(CloudManagement.TaskType taskType, List<?> lst, CloudManagement.CloudResultType cloudResultType) {
         // A null listener is allowed; the sync result is then dropped.
         if (mOnGetCloudDataListener != null) {
            mOnGetCloudDataListener.onGetCloudData(taskType, lst, cloudResultType);
         }
      }

   }

   /*
    * getter
    */
   public int getSoftInputState() {
      return mSoftInputState;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      getActivity().getWindow().setSoftInputMode(mSoftInputState);
   }

   @Override
   public void onClick(View v) {
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // attachToRoot is false because the fragment framework adds the returned view to the
      // container itself.
      return inflater.inflate(R.layout.fragment_dict_page_layout, container, false);
   }

   @Override
   public void onPause() {
      super.onPause();
   }

}
