/*
 * Shows a fixed four-row review menu and opens the matching activity when a row is tapped. Each
 * tap first checks login through PublicMethodState, and a logged-out user gets a hint dialog whose
 * OK button opens DrEyeLogin. For a logged-in user, row 0 always opens the new-word list. Rows 1
 * to 3 open dictation, fill-in-the-blank or word cards only when the marked-word query returns at
 * least one word; otherwise they show a dialog titled with that row's name.
 */
package com.evmelin.dreye.dictnew.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.method.PublicMethodState;
import com.evmelin.dreye.dictnew.trial.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentReview extends Fragment {

   private ListView mLvReview;
   private List<SettingGeneral> mReviewItems;
   private BaseAdapter mReviewAdapt;

   private String mFrom;

   /**
    * position is the list row index, matching the order of the icons and review_list titles built
    * in initReviewListData.
    */
   private void enterReviewListItem(int position) {
      Intent intent = new Intent();


      switch (position) {
         case 0:
            intent.setClass(getContext(), ActivityNewWord.class);
            this.startActivity(intent);
            break;
         case 1: {
            // With no marked words the intent is never started, and the notice dialog takes its
            // title from the same row index.
            if (getEnNewWordSize() == 0) {
               showNewWordListNull(1);
               break;
            }
            intent.setClass(getContext(), ActivityDictation.class);
            this.startActivity(intent);
            break;
         }
         case 2: {
            if (getEnNewWordSize() == 0) {
               showNewWordListNull(2);
               break;
            }
            intent.setClass(getContext(), ActivityFillBlank.class);
            this.startActivity(intent);
            break;
         }
         case 3: {
            if (getEnNewWordSize() == 0) {
               showNewWordListNull(3);
               break;
            }
            intent.setClass(getContext(), ActivityWordCard.class);
            this.startActivity(intent);
            break;
         }
      }
   }

   private int getEnNewWordSize() {
      // Counts entries whose mark is one of these three values, queried newest first by time; only
      // the size is used.
      String[] markArray = new String[]{"0", "2", "3"};
      List<?> wordsList = DreyeDictDBApi.dictdb_mark_getMarkByDict(getContext(), DreyeDictDBApi.OrderType.TimeMillisDesc, markArray);
      return wordsList.size();
   }

   private void initReviewListData() {
      mReviewItems = new ArrayList<>();

      int[] img = {R.drawable.review_newword, R.drawable.review_listen, R.drawable.review_edit, R.drawable.review_wordcard};

      String[] title = getResources().getStringArray(R.array.review_list);

      // Exactly four rows are built, so review_list must hold at least four titles, and img
      // supplies one icon per row.
      for (int i = 0; i < 4; i++) {
         SettingGeneral sg = new SettingGeneral(img[i], title[i]);

         mReviewItems.add(sg);
      }
      mReviewAdapt = new MineListAdapter(getContext(), mReviewItems);
      mLvReview.setAdapter(mReviewAdapt);
   }

   private void lvReviewSetListener() {
      mLvReview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

         @Override
         public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                 long arg3) {
            // The login check runs on every tap, before any row-specific check.
            if (!PublicMethodState.isLogined(getActivity())) {
               showLoginLayoutAfterHint();
            } else {
               enterReviewListItem(position);
            }

         }

      });
   }

   /**
    * The argument is stored under from and read back into mFrom in onCreate.
    */
   public static FragmentReview newInstance(String from) {
      FragmentReview fragment = new FragmentReview();

      Bundle bundle = new Bundle();
      bundle.putString("from", from);
      fragment.setArguments(bundle);

      return fragment;
   }

   private void showLoginLayout() {
      Intent intent = new Intent();
      intent.setClass(getActivity(), DrEyeLogin.class);
      startActivity(intent);
   }

   private void showLoginLayoutAfterHint() {
      // Cancel closes the dialog without action; only OK leads on to the login screen.
      new CustomDialog(getContext()).setDialogIcon(R.drawable.ic_dialog_alert_dark)
              .setDialogTitle(R.string.login_hint_title).setDialogMessage(R.string.login_hint)
              .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                    showLoginLayout();
                 }
              }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {

         }
      }).show();
   }

   private void showNewWordListNull(int item) {

      CustomDialog alert = new CustomDialog(getContext());
      String[] title = getResources().getStringArray(R.array.review_list);

      // OK only dismisses the dialog.
      alert.setDialogIcon(R.drawable.ic_dialog_alert_dark).setDialogTitle(title[item]).setDialogMessage(R.string.new_word_null).setPositiveButton(R.string.ok, (dialog, which) -> {

            }).show();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (getArguments() != null) {
         mFrom = getArguments().getString("from");
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
      View v = inflater.inflate(R.layout.fragment_review, null);
      // mLvReview must be found before initReviewListData and lvReviewSetListener run, because
      // both use it.
      mLvReview = (ListView) v.findViewById(R.id.review_list);

      initReviewListData();

      lvReviewSetListener();


      return v;
   }

   @Override
   public void onResume() {
      super.onResume();
   }

}
