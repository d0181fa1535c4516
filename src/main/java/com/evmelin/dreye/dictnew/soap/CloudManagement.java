/*
 * Runs cloud sync tasks one at a time from a first-in, first-out queue of listeners, holding at
 * most one listener per TaskType. addSyncEndListener queues a listener and starts its task when
 * the queue was empty. startSync picks the worker for the head's task type, and the workers report
 * through endGetDataSync, which pops the head, starts the next queued task and then hands the
 * popped listener its data and result type. While PublicMethodState reports no network, workers
 * fall back to the local database or report NetError. cancelSync empties the queue and sets a
 * flag, so the result of a request still in flight is dropped instead of reaching a newer
 * listener.
 */
package com.evmelin.dreye.dictnew.soap;

import android.content.Context;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.TableDelete;
import com.evmelin.dreye.dictnew.database.TableHotWords;
import com.evmelin.dreye.dictnew.database.TableMark;
import com.evmelin.dreye.dictnew.database.TableNews;
import com.evmelin.dreye.dictnew.database.TableRecentWords;
import com.evmelin.dreye.dictnew.database.TableSentence;
import com.evmelin.dreye.dictnew.database.WordWithDictId;
import com.evmelin.dreye.dictnew.method.PublicMethodState;
import com.evmelin.dreye.dictnew.util.FilterForInputStr;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Dreye词典的云端同步管理类。
 * <p>
 * 该类主要用于对生词本，查词历史，每日新闻等数据与云端进行同步。
 */
public class CloudManagement {
	/**
	 * Selects the worker in startSync; Login, WordNote and Note have no case there and go to the
	 * default branch.
	 */
	public static enum TaskType {
		News,
		RecentWords,
		HotWords,
		Login,
		NoteSync,
		UpdateHistory,
		DailySentence,
		WordNote,
		Note,
		GetMarkData
	};

	/**
	 * Outcome passed to listeners in the shown code: SuccessFromLocal when data was read from the
	 * database while offline or after a null news reply, NetError when a task that needs the
	 * network ran offline, TimeOut when a cloud step returned null or a negative count, and
	 * FullFromCloud when the note upload reported zero.
	 */
	public static enum CloudResultType {
		SuccessFromCloud,
		SuccessFromLocal,
		NetError,
		TimeOut,
		FullFromCloud
	}

	/**
	 * One listener per queued task; endGetDataSync calls onSynceEnd with the listener's own task
	 * type.
	 */
	public static abstract class OnCloudSyncEndListener {
		private TaskType mTaskType;

		public OnCloudSyncEndListener(TaskType taskType) {
			mTaskType = taskType;
		}

		public abstract void onSynceEnd(
				TaskType type,
				List<?> data,
				CloudResultType resultType);

		public TaskType getTaskType() {
			return mTaskType;
		}

		/**
		 * Equality is by task type alone, so the queue's contains check rejects a second listener
		 * for a type already queued even when it is a different object; null and other classes are
		 * never equal.
		 */
		@Override
		public boolean equals(final Object obj) {
			if (!(obj instanceof OnCloudSyncEndListener)) {
				return false;
			}

			final OnCloudSyncEndListener onCloudSyncEndListener = (OnCloudSyncEndListener) obj;

			return mTaskType.equals(onCloudSyncEndListener.getTaskType());
		}
	}

	/**
	 * Pending tasks in order; the head is the task whose request is in flight, and it stays queued
	 * until its result arrives.
	 */
	private LinkedList<OnCloudSyncEndListener> mSyncEndListener = new LinkedList<CloudManagement.OnCloudSyncEndListener>();

	private Context mContext;

	/**
	 * Set by cancelSync when a request was in flight; the next endGetDataSync call then belongs to
	 * that cancelled request and is discarded.
	 */
	private boolean mStaleResultPending = false;

	public CloudManagement(Context context) {
		mContext = context;
	}

	final void endGetDataSync(List<?> result, CloudResultType type) {
		// Stale result from a cancelled task: drop it and start whatever was queued after
		// cancelSync, because addSyncEndListener held that task back while the flag was set.
		if (mStaleResultPending) {
			mStaleResultPending = false;
			if (mSyncEndListener != null && mSyncEndListener.size() > 0) {
				startSync(mSyncEndListener.getFirst());
			}
			return;
		}
		if (mSyncEndListener != null && mSyncEndListener.size() > 0) {
			OnCloudSyncEndListener listener = mSyncEndListener.getFirst();
			mSyncEndListener.removeFirst();
			// The next task is started before the finished listener is notified, so a next task
			// that completes synchronously (the offline branches) reports to its own listener
			// first.
			if (mSyncEndListener.size() > 0) {
				startSync(mSyncEndListener.getFirst());
			}

			if (null != listener) {
				listener.onSynceEnd(listener.getTaskType(), result, type);
			}
		}
	}


	// Keeps only the marks that belong to dictionaries "0", "1" and "2".
	private ArrayList<TableMark> filterDict(ArrayList<TableMark> list)
	{
		ArrayList<TableMark> list2 = new ArrayList<TableMark>();
		for (int i=0;i<list.size();i++)
		{
			// Comparing from the literals means a null mDictId does not throw; it is simply left
			// out. Example: ids "0", "3", "2" keep the first and third marks.
			String temp = list.get(i).mDictId;
			if ("0".equals(temp) || "1".equals(temp) || "2".equals(temp))
			{
				list2.add(list.get(i));
			}
		}
		return list2;
	}
	/**
	 * Online, it requests the news list and, once the request ends, reports whatever is in the
	 * news table, so listeners get database rows rather than the raw reply. Offline, it reports
	 * the stored news at once as SuccessFromLocal.
	 */
	private void getDailyNewsContent(Context context, String iType) {
		if (PublicMethodState.isNetworkVailable(context)) {
			DailyNewsSync newsSync = new DailyNewsSync(context);
			newsSync.getNewsList(context, iType);
			newsSync.setOnSyncEndListener(new DailyNewsSync.OnSyncEndListener() {
				@Override
				public void onSyncEnd(CloudResultType type) {
					ArrayList<TableNews> news = DailyNewsSync.getTableNewsFromDatabase(context);

					endGetDataSync(news, type);
				}
			});
		} else {
			ArrayList<TableNews> news = DailyNewsSync.getTableNewsFromDatabase(context);

			endGetDataSync(news, CloudResultType.SuccessFromLocal);
		}
	}

	/**
	 * Sends today's date in yyyy-MM-dd form with a count of 7, then reports the sentence table in
	 * the same online/offline pattern as the news fetch.
	 */
	private void getDailySentence(Context context) {
		if (PublicMethodState.isNetworkVailable(context)) {
			DailySentenceSync dailySentenceSync = new DailySentenceSync(context);
			Date date = new Date();
			String count = Integer.toString(7);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String today = sdf.format(date);
			dailySentenceSync.getSentences(context, today, count);
			dailySentenceSync.setOnSyncEndListener(new DailySentenceSync.OnSyncEndListener() {
				@Override
				public void onSyncEnd(CloudResultType type) {
					ArrayList<TableSentence> sentence = DailySentenceSync.getTableSentenceFromDatabase(context);
					endGetDataSync(sentence, type);
				}
			});
		} else {
			ArrayList<TableSentence> sentence = DailySentenceSync.getTableSentenceFromDatabase(context);
			endGetDataSync(sentence, CloudResultType.SuccessFromLocal);
		}
	}

	/**
	 * Same online/offline pattern as the news fetch, reporting the hot words table.
	 */
	private void getHotWordsContent(Context context) {
		if (PublicMethodState.isNetworkVailable(context)) {
			HotWordsSync hotWordsSync = new HotWordsSync(context);
			hotWordsSync.getHotWord(context);
			hotWordsSync.setHotWordsOnSyncEndListener(new HotWordsSync.HotWordsOnSyncEndListener() {
				@Override
				public void onSyncEnd(CloudResultType type) {
					ArrayList<TableHotWords> hotWords = HotWordsSync.getTableHotWordsFromDatabase(context);

					endGetDataSync(hotWords, type);
				}
			});
		} else {
			ArrayList<TableHotWords> hotWords = HotWordsSync.getTableHotWordsFromDatabase(context);

			endGetDataSync(hotWords, CloudResultType.SuccessFromLocal);
		}
	}

	// Fetches the notes from the cloud without storing them in the database.
	private void getNotes(Context context)
	{
		if (PublicMethodState.isNetworkVailable(context))
		{
			SOAPDownloadTaskArray.OnSyncCompleteListenerWithOutDatabase callback = new SOAPDownloadTaskArray.OnSyncCompleteListenerWithOutDatabase() {
				@Override
				public void complete(ArrayList<TableMark> result) {
					// A null result is reported as TimeOut with null data.
					if ( result==null )
					{
						endGetDataSync(result, CloudResultType.TimeOut);
						return;
					}
					endGetDataSync(result, CloudResultType.SuccessFromCloud);
				}
			};
			new MarkSync();
			SoapContext.getSoapArrResponse2(MarkSync.createSoapObjectWithOutTime(context, 0), callback,context);
		}
		else
		{
			// Offline, all stored marks are returned newest first.
			ArrayList<TableMark> marks = DreyeDictDBApi.dictdb_mark_getAllMark(mContext, DreyeDictDBApi.OrderType.TimeMillisDesc);
			endGetDataSync(marks, CloudResultType.SuccessFromLocal);
		}
	}

	/**
	 * Same online/offline pattern as the news fetch, reporting the recent words table.
	 */
	private void getRecentWordsContent(Context context) {
		if (PublicMethodState.isNetworkVailable(context)) {
			RecentWordsSync recentWordsSync = new RecentWordsSync(context);
			recentWordsSync.getNewWord(context);
			recentWordsSync.setRecentWordsOnSyncEndListener(new RecentWordsSync.RecentWordsOnSyncEndListener() {
				@Override
				public void onSyncEnd(CloudResultType type) {
					ArrayList<TableRecentWords> recentWords = RecentWordsSync.getTableRecentWordsFromDatabase(context);

					endGetDataSync(recentWords, type);
				}
			});
		} else {
			ArrayList<TableRecentWords> recentWords = RecentWordsSync.getTableRecentWordsFromDatabase(context);

			endGetDataSync(recentWords, CloudResultType.SuccessFromLocal);
		}
	}

	private void getWordNotes(Context context)
	{

	}

	/**
	 * Starts the head listener's task and returns false only for a null listener. For News, the
	 * type of ApplicationHelper's current page number decides which getDailyNewsContent overload
	 * runs. Task types without a case run getWordNotes, which has an empty body.
	 */
	private boolean startSync(OnCloudSyncEndListener listener) {
		if(null == listener) {
			return false;
		}

		switch (listener.getTaskType()) {
			case News:
				getDailyNewsContent(mContext, ApplicationHelper.getInstance().getNewsCurrentPageNum());
				break;
			case HotWords:
				getHotWordsContent(mContext);
				break;
			case RecentWords:
				getRecentWordsContent(mContext);
				break;
			case UpdateHistory:
				uploadHistoryWordsByTime(mContext);
				break;
			case NoteSync:
				syncNotesWithCloud(mContext);
				break;
			case DailySentence:
				getDailySentence(mContext);
				break;
			case GetMarkData:
				getNotesWithCloud(mContext);
				break;

			default:
				getWordNotes(mContext);
				break;
		}

		return true;
	}

	/**
	 * Two-way note sync as a chain of callbacks, each step starting only after the previous one
	 * returned data. It fetches the cloud's deletions and applies them locally, uploads local
	 * deletions, fetches new cloud notes and stores them, then uploads local marks. A null result
	 * at any step ends the chain with TimeOut, and every outcome is reported with null data.
	 */
	private void syncNotesWithCloud(final Context context)
	{
		if (!PublicMethodState.isNetworkVailable(context)) {
			endGetDataSync(null, CloudResultType.NetError);
			return;
		}
		else
		{
			SOAPDownloadDeleteTaskArray.OnSyncCompleteListener callback = new SOAPDownloadDeleteTaskArray.OnSyncCompleteListener() {
				@Override
				public void complete(ArrayList<TableMark> list) {
					if (list == null) {
						endGetDataSync(list, CloudResultType.TimeOut);
					} else {
						deleteLoacal(context, list);
						UpdateDelete(context, new SOAPTask.OnCompleteListener<Boolean>() {
							@Override
							public void complete(ArrayList<Boolean> result) {
								// Local deletion records are cleared only after the upload
								// returned non-null, so a failed upload leaves them for the next
								// run.
								if (result == null) {endGetDataSync(null, CloudResultType.TimeOut);
								} else {DreyeDictDBApi.dictdb_delete_deleteAllDelete(context);
								MarkSync.downloadNoteNew(context, new SOAPDownloadDeleteTaskArray.OnSyncCompleteListener() {
									@Override
									public void complete(ArrayList<TableMark> list) {
										if (list == null) {endGetDataSync(null, CloudResultType.TimeOut);
										} else {AddNewToLoacal(context, list);
											MarkSync.upload(new SOAPUpdateTaskArray.OnSyncCompleteListener() {
												@Override
												public void complete(Integer count) {
													// Upload count: a negative count gives TimeOut and 0
													// gives FullFromCloud; a positive count calls
													// dictdb_mark_updateMarkBySyncFlag with 0 and
													// reports SuccessFromCloud.
													if (count.intValue() >= 0) {
														if (count.intValue() == 0) {endGetDataSync(null, CloudResultType.FullFromCloud);
														} else {DreyeDictDBApi.dictdb_mark_updateMarkBySyncFlag(context, 0);
															endGetDataSync(null, CloudResultType.SuccessFromCloud);}
													} else {endGetDataSync(null, CloudResultType.TimeOut);
														}
												}
											}, context);}
									}
								});
								}
							}
						});
					}
				}
			};
			MarkSync.downloadDelete(context, callback);
		}
	}
	/**
	 * Uploads search history from the last recorded upload time. The listener gets a one-element
	 * Boolean list: false with TimeOut, and otherwise true, with any type other than TimeOut
	 * reported as SuccessFromCloud. Offline it reports NetError with null data.
	 */
	private void uploadHistoryWordsByTime(Context context)
	{
		if (PublicMethodState.isNetworkVailable(context))
		{
			UpdateSearchHistorySync historySync = new UpdateSearchHistorySync(context);
			historySync.upload(context, Util.getLastUpdateHistoryTime(context));
			historySync.setHistoryOnSyncEndListener(new UpdateSearchHistorySync.HistoryOnSyncEndListener() {
				@Override
				public void onSyncEnd(CloudResultType type) {
					ArrayList<Boolean> upload = new ArrayList<Boolean>();
					if (type == CloudResultType.TimeOut) {
						upload.add(false);
						endGetDataSync(upload, type);
					} else {
						upload.add(true);
						endGetDataSync(upload, CloudResultType.SuccessFromCloud);
					}
				}
			});
		}
		else
		{
			endGetDataSync(null, CloudResultType.NetError);
		}
	}
	/**
	 * Submits each downloaded mark to the local mark table one at a time; an empty list does
	 * nothing.
	 */
	public void AddNewToLoacal(Context context, ArrayList<TableMark> notes)
	{
		for (int i=0;i<notes.size();i++)
		{
			DreyeDictDBApi.dictdb_mark_submitMark(context, notes.get(i));
		}
	}
	/**
	 * Reads all pending local deletion records and passes them to deleteAfterVarify, which
	 * normalizes dictionary ids before the batched cloud delete; callback receives the last
	 * batch's result.
	 */
	public void UpdateDelete(Context context, SOAPTask.OnCompleteListener<Boolean> callback)
	{
		ArrayList<TableDelete> delList = new ArrayList<TableDelete>();
		delList = DreyeDictDBApi.dictdb_delete_getAllDelete(context);
		deleteAfterVarify(context, delList, callback);
	}

	/**
	 * 添加一个云端同步任务监听器。
	 * <p>
	 * 若{@code listener}的同步任务在同步列表中不存在则将{@code listener}添加到
	 * 同步列表尾部。
	 *
	 * @param listener
	 *            监听任务同步结果的监听器。
	 * @return 任务是否成功添加。
	 */
	public boolean addSyncEndListener(OnCloudSyncEndListener listener) {
		// A null queue is recreated here; the other methods check for null before using it.
		if(null == mSyncEndListener) {
			mSyncEndListener = new LinkedList<CloudManagement.OnCloudSyncEndListener>();
		}

		if (mSyncEndListener.contains(listener)) {
			return false;
		}

		mSyncEndListener.addLast(listener);

		if (mSyncEndListener.size() == 1 && !mStaleResultPending) {
			// The first queued task is started here unless a cancelled request is still out; later
			// ones are chained from endGetDataSync.
			return startSync(listener);
		}
		return true;
	}

	/**
	 * Drops every queued task without notifying its listener. The flag is set only when the queue
	 * was non-empty, since only then can a started request still answer.
	 */
	public void cancelSync() {
		if(null != mSyncEndListener) {
			if (mSyncEndListener.size() > 0) {
				mStaleResultPending = true;
			}
			mSyncEndListener.clear();
		}
	}
	// Deletes on the cloud in batches of at most 100 entries.
	public void delete(Context context, ArrayList<TableDelete> arr, SOAPTask.OnCompleteListener<Boolean> callback)
	{
		// Example with 250 entries: entries 0-99 are sent, then the callback removes them (150
		// left) and recurses; the next 100 are sent (50 left), and the last 50 take the else
		// branch. Only the final batch's result reaches callback. Exactly 100 entries go in one
		// batch, because 100 is not above 100 in the callback. The caller's list ends up empty.
		if(arr.size() >= 100) {

			// subList is a view of arr; the first 100 entries are removed from arr only inside the
			// completion callback for that batch.
			List<TableDelete> _arr = arr.subList(0,100);
			MarkSync.deleteWords(context, _arr, new SOAPTask.OnCompleteListener<Boolean>() {
				@Override
				public void complete(ArrayList<Boolean> result) {
					if (arr.size() > 100) {
						for (int i =0; i < 100; i++) {
							arr.remove(0);
						}
						delete(context, arr,callback);
					} else {
						arr.clear();
						callback.complete(result);
					}
				}
			});

		} else {
			MarkSync.deleteWords(context, arr, new SOAPTask.OnCompleteListener<Boolean>() {
				@Override
				public void complete(ArrayList<Boolean> result) {
					arr.clear();
					callback.complete(result);
				}
			});
		}
	}
	/**
	 * Keeps entries for which getNormalDictID returns something other than the "" literal and
	 * passes only those to delete. The normalized id is written back into the caller's TableDelete
	 * objects.
	 */
	public void deleteAfterVarify(Context context, ArrayList<TableDelete> arr, SOAPTask.OnCompleteListener<Boolean> callback)
	{
		ArrayList<TableDelete> tmpArr = new ArrayList<TableDelete>();
		FilterForInputStr filter = new FilterForInputStr(context);
		String tmpDictId = "";
		for(int i = 0; i < arr.size(); i++)
		{
			tmpDictId = filter.getNormalDictID(arr.get(i).dDictId);
			if(tmpDictId != "")
			{
				arr.get(i).dDictId = tmpDictId;
				tmpArr.add(arr.get(i));
			}
		}
		delete(context, tmpArr, callback);
	}
	/**
	 * Applies cloud deletions. For each cloud mark, local marks with the same word are read newest
	 * first, and the word plus dictionary entry is deleted only if the newest local copy is not
	 * newer than the cloud one. Example: local 1000 against cloud 1500 deletes, while local 2000
	 * against cloud 1500 keeps the newer local mark. The lookup matches on the word alone.
	 */
	public void deleteLoacal(Context context, ArrayList<TableMark> marks)
	{
		for (int i=0;i<marks.size();i++)
		{
			WordWithDictId wordKey = new WordWithDictId(marks.get(i).mWord, marks.get(i).mDictId);
			ArrayList<TableMark> mark2 = DreyeDictDBApi.dictdb_mark_getMarkByKey(context,DreyeDictDBApi.OrderType.TimeMillisDesc, marks.get(i).mWord);
			if (mark2.size()>0)
			{
				if (mark2.get(0).mTimeMillis <= marks.get(i).mTimeMillis)
				{
					DreyeDictDBApi.dictdb_mark_deleteMarkByWord(context, wordKey);
				}
			}
		}
	}

	/**
	 * Full download. On success it removes local marks older than the cloud copies, keeps only
	 * dictionaries 0-2, clears the local deletion records, stores the downloaded marks, calls
	 * dictdb_mark_updateMarkBySyncFlag with 0 and reports SuccessFromCloud with null data.
	 * deleteLoacal runs on the unfiltered list, so older local marks from other dictionaries are
	 * removed too. Offline it reports NetError.
	 */
	public void getNotesWithCloud(Context context)
	{

		if (PublicMethodState.isNetworkVailable(context)) {
			MarkSync.downloadAllData(new SOAPDownloadTaskArray.OnSyncCompleteListenerWithOutDatabase() {
				@Override
				public void complete(ArrayList<TableMark> result) {
					if (result == null) {endGetDataSync(null, CloudResultType.TimeOut);
					} else {
						deleteLoacal(context, result);
						result = filterDict(result);
						DreyeDictDBApi.dictdb_delete_deleteAllDelete(context);
						AddNewToLoacal(context, result);
						DreyeDictDBApi.dictdb_mark_updateMarkBySyncFlag(context, 0);


						endGetDataSync(null, CloudResultType.SuccessFromCloud);
					}
				}
			}, context);
		} else {
			endGetDataSync(null, CloudResultType.NetError);
		}
	}
	/**
	 * The in-flight head counts as syncing; after cancelSync this returns false even while the
	 * cancelled request is still out.
	 */
	public boolean isSyncing(TaskType type) {
		if(null == mSyncEndListener) {
			return false;
		}

		for(OnCloudSyncEndListener listener : mSyncEndListener) {
			if(listener.getTaskType() == type) {
				return true;
			}
		}
		return false;
	}

	public boolean isSyncing() {
		return mSyncEndListener != null && mSyncEndListener.size() > 0;
	}

	/**
	 * Variant taking an int page number. It passes the page times three to getNewsList(int), for
	 * example 6 for page 2, and otherwise follows the same pattern as the String version.
	 */
	private void getDailyNewsContent(Context context, int iType) {
		if (PublicMethodState.isNetworkVailable(context)) {
			DailyNewsSync newsSync = new DailyNewsSync(context);
			newsSync.getNewsList(context, iType * 3);
			newsSync.setOnSyncEndListener(new DailyNewsSync.OnSyncEndListener() {
				@Override
				public void onSyncEnd(CloudResultType type) {
					ArrayList<TableNews> news = DailyNewsSync.getTableNewsFromDatabase(context);

					endGetDataSync(news, type);
				}
			});
		} else {
			ArrayList<TableNews> news = DailyNewsSync.getTableNewsFromDatabase(context);

			endGetDataSync(news, CloudResultType.SuccessFromLocal);
		}
	}
}
