/*
 * Shows a web page inside the app for one of several online page kinds, chosen by fragment
 * arguments: either the cloud dictionary page for a word, or a user, forum or account page from
 * string resources. onCreateView builds the ContentOnlineLayout, then onActivityCreated reads the
 * word and kind from the arguments and initView loads the matching URL, so the view exists before
 * the arguments are applied. onPause stops the web view. Two static helpers build the dictionary
 * URL and open a URL in an external viewer.
 */
package com.evmelin.dreye.dictnew.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmelin.dreye.dictnew.trial.R;

import java.io.UnsupportedEncodingException;

public class FragmentPageOnline extends FragmentPageBase {
   public static enum OnlinePageKind {
      CLOUD_DICT, FULL_EXPLAIN, USER_SPACE, FORUM, USER_REGISTER, USER_SEND_PWS_MAIL, USER_ACTIVE, USER_LOGIN
   }

   public static final String KEY_CLOUD_INIT_WORD = "cloud_init_word";

   public static final String KEY_ONLINE_PAGE_KIND = "online_page_kind";

   /**
    * Returns the main dictionary site for a null or empty word; otherwise it percent-encodes each
    * UTF-8 byte of the word by hand and appends the result with fixed query parameters.
    */
   public static String getOnlineDictSite(Context context, String sWord) {
      String urlPath = context.getString(R.string.web_site_dict_online_main);
      if (sWord != null && sWord.length() > 0) {
         try {
            urlPath = context.getString(R.string.web_site_dict_online);
            String cooked = "";
            byte[] utfBytes = sWord.getBytes("UTF-8");
            int n = 0;
            while (n < utfBytes.length) {
               // Bytes above 0x7F are negative, so toHexString sign-extends them: the byte 0xE4
               // gives ffffffe4, and its last two digits become %e4; an ASCII a gives 61 and
               // becomes %61.
               String hex = Integer.toHexString(utfBytes[n]);
               if (hex.length() >= 2) {
                  cooked += "%" + hex.substring(hex.length() - 2);
               }
               ++n;
            }
            urlPath += "?w=" + cooked + "&hidden_codepage=03&ua=dc_cont&project=nd";
         } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
         }

      }
      return urlPath;
   }

   public static void visitWebsite(Context context, String url) {
      if (!url.startsWith("http://")) {
         url = "http://" + url;
      }
      Uri uri = Uri.parse(url);
      context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
   }

   private String mInitWordKey;

   private OnlinePageKind mOnlinePageKind;

   private void initView() {
      if (onlineLayout != null) {
         switch (mOnlinePageKind) {
            case CLOUD_DICT:
               String urlPath = getOnlineDictSite(getView().getContext(), mInitWordKey);

               onlineLayout.loadUrl(urlPath);
               break;
            // Loads nothing; the layout stays as created.
            case FULL_EXPLAIN:
               break;
            case USER_SPACE:
               onlineLayout.loadUrl(getResources().getString(R.string.web_site_user_space));
               break;
            case FORUM:
               onlineLayout.loadUrl(getResources().getString(R.string.web_site_user_forum));
               break;
            case USER_REGISTER:
               onlineLayout.loadUrl(getResources().getString(R.string.web_site_user_register));
               break;
            case USER_SEND_PWS_MAIL:
               onlineLayout.loadUrl(getResources().getString(R.string.web_site_user_send_pws_mail));
               break;
            case USER_ACTIVE:
               onlineLayout.loadUrl(getResources().getString(R.string.web_site_user_active));
               break;
            case USER_LOGIN:
               onlineLayout.loadUrl(getResources().getString(R.string.web_site_user_login));
               break;
         }
      }
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      Bundle bundle = getArguments();
      if (bundle != null) {
         mInitWordKey = bundle.getString(KEY_CLOUD_INIT_WORD);
         // Enum.valueOf needs the exact constant name stored under KEY_ONLINE_PAGE_KIND; any other
         // string makes it throw.
         mOnlinePageKind = Enum.valueOf(OnlinePageKind.class, bundle.getString(KEY_ONLINE_PAGE_KIND));
      }
      initView();
   }

   private ContentOnlineLayout onlineLayout = null;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      onlineLayout = new ContentOnlineLayout(container.getContext(), false);
      return onlineLayout;
   }

   @Override
   public void onPause() {
      super.onPause();
      if (onlineLayout != null) {
         onlineLayout.stopWebView();
      }
   }
}
