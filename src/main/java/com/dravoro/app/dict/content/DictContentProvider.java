/*
 * Serves read-only dictionary lookups through the Android content provider interface. A query's
 * selection names one or more dictionary files after "from" and may restrict entry positions after
 * "where", for example "from a.dic, b.dic where position >= 10 and position < 20". query first
 * fills any "?" placeholders with selectionArgs, then parses the file names and the position
 * conditions into a DictSelection. The position conditions are held as sorted, half-open Area
 * ranges. DictCursor opens one EngineModel per file, clips each file's full entry range with those
 * ranges, and hands the result to ProviderSearchModel, which maps cursor rows onto the kept
 * entries. Every parse or open failure is thrown as EngRunTimeException from query itself.
 */
package com.dravoro.app.dict.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.net.Uri;

import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.exception.EngRunTimeException;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.SearchModel;

import java.util.ArrayList;

/**
 * 提供词典服务的ContentProvider。<br>
 * query的projection参数可用的列：\"list\"、\"content\"、\"count\"、\"keyword\"。<br>
 * query的sortOrder参数决定条目的排序模式：\"list\"、\"content\"或\"keyword\"。<br>
 */
public class DictContentProvider extends ContentProvider {
	private static final String TAG = "DictContentProvider";

	/**
	 * 提供者的唯一标识
	 */
	public static final String AUTHORITY = "com.dravoro.app.dreye.dictall";
	/**
	 * Uri 全词典搜索
	 */
	private static final int CODE_ALL = 1;
	private static UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		mUriMatcher.addURI(DictContentProvider.AUTHORITY, null, CODE_ALL);
	}
	private static final String TYPE = "STRING";

	// 词典内容中的列名
	private static final String[] DICT_COLUMNS = { "list", "content", "count",
			"keyword" };

	/**
	 * The parsers match these keywords against a lower-cased copy of the selection, so they are
	 * case-insensitive.
	 */
	private static final String KEY_FROM = "from";
	private static final String KEY_WHERE = "where";
	private static final String KEY_OR = "or";
	private static final String KEY_AND = "and";
	private static final String KEY_POS = "position";

	/**
	 * query的selection参数和selectionArgs参数解析类
	 */
	private static class DictSelection {
		/**
		 * from条件
		 */
		ArrayList<String> froms;
		/**
		 * 词位置选择范围
		 */
		ArrayList<Area> areas;

		public DictSelection() {
			// froms keeps file names in the order written, which later fixes model order; areas
			// ends up as sorted half-open position ranges, or one unbounded range when there is no
			// where clause.
			froms = new ArrayList<String>();
			areas = new ArrayList<Area>();
		}
	}

	/**
	 * 基于词典的游标类
	 */
	private static class DictCursor extends AbstractCursor {

		/**
		 * 词典ContentProvider服务搜素策略，基于词条。
		 */
		private static class ProviderSearchModel extends SearchModel {
			// 列表-内容模式
			static final int LIST_MODE = 0;
			// 内容-列表模式
			static final int CONTENT_MODE = 1;
			// 跳转词模式
			static final int KEYWORD_MODE = 2;
			// 本类的排序模式
			int mSortOrderMode;
			// 各词典的位置区间
			ArrayList<Area>[] mAreasArray;

			/**
			 * DictCursor passes a null context and initid 0; the areas and sort mode are set by
			 * separate setters right after construction.
			 */
			public ProviderSearchModel(Context context,
					ArrayList<EngineModel> modelList, int initid) {
				super(context, modelList, initid);
			}

			/**
			 * 得到某ID对象的区间内条目总数
			 * 
			 * @param id
			 * @return
			 */
			@Override
			protected int getSubListCount(int id) {
				// The result is the total length of this model's kept ranges, e.g. areas [2,5) and
				// [10,12) give 3 + 2 = 5. The id must belong to the model list, otherwise idx is
				// -1 and the array access throws.
				int idx = idToIdx(id);
				
				ArrayList<Area> areas = mAreasArray[idx];
				
				int count = 0;
				for (int i = 0; i < areas.size(); i++) {
					count += areas.get(i).getCount();
				}
				return count;
			}

			/**
			 * 把主位置转换为原始位置 [意味着参数position和返回值分别是主位置和原始位置]
			 * 
			 * @param position
			 * @param id
			 * @return
			 */
			@Override
			protected int subListToMainList(int position, int id) {
				// Walks the ranges accumulating lengths until the running total passes position,
				// then offsets into that range. Example: ranges [2,5),[10,12), position 3: after
				// the first range count2 = 3 (not > 3); after the second count2 = 5, so the result
				// is 10 + (2 - (5 - 3)) = 10.
				int idx = idToIdx(id);
				ArrayList<Area> areas = mAreasArray[idx];
				int count2 = 0;
				for (int i = 0; i < areas.size(); i++) {
					int count1 = areas.get(i).getCount();
					count2 += count1;
					if (count2 > position) {
						return areas.get(i).start + (count1 - (count2 - position));
					}
				}
				// Reached only when position is at or beyond the total kept count.
				return -1;
			}

			/**
			 * 根据id得到模型在列表中的序号，找不到时返回-1。
			 * 
			 * @param listId
			 * @return
			 */
			private int idToIdx(int listId) {
				// Linear scan; the index also selects the matching mAreasArray entry because both
				// arrays are built in the same "from" order.
				for (int i = 0; i < mModelList.size(); i++) {
					if (mModelList.get(i).getId() == listId) {
						return i;
					}
				}
				return -1;
			}

			public void setAreasArray(ArrayList<Area>[] areasArray) {
				mAreasArray = areasArray;
			}

			@Override
			public Object getItem(int position) {
				return getItemString(position);
			}
			
			/**
			 * 功能描述：得到跳转词条目数。
			 *
			 * @return
			 */
			public int getKeyCount() {
				// Keyword counts are summed over every model in getIDList order; the position
				// ranges do not limit keywords.
				int totalKeys = 0;
				ArrayList<Integer> idList = getIDList();
				int key_Modellistcount = idList.size();
				// 累加id序列中每个EngineModel对象的跳转词数
				for (int i = 0; i < key_Modellistcount; i++) {
					totalKeys += getKeywordCount(idList.get(i));
				}
				return totalKeys;
			}
			
			/**
			 * 功能描述：得到所有跳转词中的第position个，返回的对象是在SearchModel.getKeyword中取得。
			 * 
			 * @param position 跳转词号码。
			 * 
			 * @return Keyword对象。
			 */
			public Object getKey(int position) {
				// Finds the model whose keyword block holds position and makes position local to
				// it. Example: counts 4 and 6, position 5: the first block ends at 4, so the
				// second model is chosen with local position 5 - 4 = 1.
				int sumKeyCount = 0;
				int nextKeyCount = 0;
				int targetId = -1;
				ArrayList<Integer> idList = getIDList();
				int key_Modellistcount = idList.size();
				// 在id序列中找到position所在的EngineModel对象
				for (int i = 0; i < key_Modellistcount; i++) {
					nextKeyCount = getKeywordCount(idList.get(i));
					if (position < sumKeyCount + nextKeyCount) {
						targetId = idList.get(i);
						position -= sumKeyCount;
						break;
					}
					sumKeyCount += nextKeyCount;
				}	
				if (targetId != -1) {
					return super.getKeyword(position, targetId);
				} else {
					// Position at or past the total keyword count yields null.
					return null;
				}
			}
			
			/**
			 * 得到原始内容
			 * 
			 */
			@Override
			protected Object getContent(int nFileIndex, int nWinIndex,
					int nSegId, int nContentId) {
				// In CONTENT_MODE and KEYWORD_MODE these overrides swap the roles of list and
				// content, so SearchModel's list-driven walk iterates over content entries
				// instead. Counts, items and position conversions are all swapped together so they
				// stay consistent.
				if (mSortOrderMode == LIST_MODE) {
					return super.getContent(nFileIndex, nWinIndex, nSegId,
							nContentId);
				} else {
					return super.getListword(nFileIndex, nContentId);
				}
			}

			/**
			 * 得到内容条目数
			 * 
			 */
			@Override
			protected int getContentCount(int nFileIndex) {
				if (mSortOrderMode == LIST_MODE) {
					return super.getContentCount(nFileIndex);
				} else {
					return super.getListCount(nFileIndex);
				}
			}

			/**
			 * 得到目原文
			 * 
			 */
			@Override
			protected Object getListword(int nFileIndex, int nWordIndex) {
				if (mSortOrderMode == LIST_MODE) {
					return super.getListword(nFileIndex, nWordIndex);
				} else {
					return super.getMyContent(nFileIndex, -1, -1, 0, nWordIndex);
				}
			}

			/**
			 * 得到目条目数。
			 * 
			 */
			@Override
			protected int getListCount(int nFileIndex) {
				if (mSortOrderMode == LIST_MODE) {
					return super.getListCount(nFileIndex);
				} else {
					return super.getContentCount(nFileIndex);
				}
			}

			/**
			 * 目位置转换为内容位置。
			 * 
			 */
			@Override
			protected int listToContent(int fileIndex, int listIndex) {
				if (mSortOrderMode == LIST_MODE) {
					return super.listToContent(fileIndex, listIndex);
				} else {
					// With roles swapped, a list index here is really a content index, so the
					// reverse conversion is used.
					return super.contentToList(fileIndex, listIndex);
				}
			}

			/**
			 * 目位置转换为片段位置。
			 * 
			 */
			@Override
			protected int listToSegment(int fileIndex, int listIndex) {
				if (mSortOrderMode == LIST_MODE) {
					return super.listToSegment(fileIndex, listIndex);
				} else {
					// Non-list modes report segment 0 for every entry.
					return 0;
				}
			}

			public void setSortOrderMode(int sortOrderMode) {
				mSortOrderMode = sortOrderMode;
			}
		}

		/**
		 * 保存投影向量
		 */
		String[] mProjection;
		/**
		 * Copy of the mode also given to mSearchModel; getInt reads this copy, getString reads the
		 * search model's.
		 */
		int mSortOrderMode;
		/**
		 * 查询条件
		 */
		DictSelection mDictSelection;
		ProviderSearchModel mSearchModel;

		/**
		 * 构造函数
		 * 
		 * @param projection
		 * @param dictSelection
		 * @param sortOrder
		 */
		public DictCursor(String[] projection, DictSelection dictSelection,
				String sortOrder) {
			// Every projection column must match a DICT_COLUMNS name ignoring case, or the
			// constructor throws; a null projection fails on projection.length.
			int ci = 0;
			for (ci = 0; ci < projection.length; ci++) {
				int colNameIndex = 0;
				for (colNameIndex = 0; colNameIndex < DICT_COLUMNS.length; colNameIndex++) {
					if (projection[ci].compareToIgnoreCase(DICT_COLUMNS[colNameIndex]) == 0) {
						break;
					}
				}
				if (colNameIndex == DICT_COLUMNS.length) {
					throw new EngRunTimeException("Column \""
							+ projection[ci]
							+ "\" is invalid for DictContentProvider!");
				}
			}
			mProjection = projection;

			// Sort order maps by its index in DICT_COLUMNS: "list" or null keep LIST_MODE,
			// "content" selects CONTENT_MODE, "keyword" selects KEYWORD_MODE. "count" (index 2) is
			// accepted but leaves LIST_MODE.
			mSortOrderMode = ProviderSearchModel.LIST_MODE;
			if (sortOrder != null) {
				for (ci = 0; ci < DICT_COLUMNS.length; ci++) {
					if (sortOrder.compareToIgnoreCase(DICT_COLUMNS[ci]) == 0) {
						break;
					}
				}
				if (ci == DICT_COLUMNS.length) {
					throw new EngRunTimeException("Sort order \""
							+ sortOrder
							+ "\" is invalid for DictContentProvider!");
				}

				if (ci != 0) {
					switch (ci) {
					case 1:
						mSortOrderMode = ProviderSearchModel.CONTENT_MODE;
						break;
					case 3:
						mSortOrderMode = ProviderSearchModel.KEYWORD_MODE;
						break;
					}
				}
			}

			// At least one file is required; an empty from list throws.
			int modelCount = dictSelection.froms.size();
			if (modelCount == 0) {
				throw new EngRunTimeException(
						"No dict file specified like \"from file1,file2,file3...");
			}
			mDictSelection = dictSelection;
			ArrayList<EngineModel> modelList = new ArrayList<EngineModel>();
			for (ci = 0; ci < modelCount; ci++) {
				String fileName = mDictSelection.froms.get(ci);
				try {
					// Each named file is opened in order; an EngException is printed and rethrown
					// as EngRunTimeException naming the file.
					EngineModel model = new EngineModel(fileName);
					model.setDeskId(model.getCrossSearchWinId(-1));
					modelList.add(model);
				} catch (EngException e) {
					e.printStackTrace();
					throw new EngRunTimeException("from " + fileName
							+ " is invalid!");
				}
			}
			@SuppressWarnings("unchecked")
			ArrayList<Area>[] areasArray = new ArrayList[modelCount];
			for (ci = 0; ci < modelCount; ci++) {
				ArrayList<Area> areas = new ArrayList<Area>();
				EngineModel engineModel = modelList.get(ci);
				// The upper bound follows the mode: list count in LIST_MODE, content count
				// otherwise, matching the counts ProviderSearchModel swaps.
				int maxWordCount = (mSortOrderMode == ProviderSearchModel.LIST_MODE) ? engineModel.getListCount()
						: engineModel.getContentCount();
				// Starting from [0, max) and intersecting with the selection ranges clips them to
				// this file, e.g. max 50 with "position > 40" keeps [41, 50).
				areas.add(new Area(0, maxWordCount));
				Area.intersect(areas, mDictSelection.areas);
				areasArray[ci] = areas;
			}
			// setAreasArray must follow construction before any count or position lookup, since
			// getSubListCount and subListToMainList read mAreasArray.
			mSearchModel = new ProviderSearchModel(null, modelList, 0);
			mSearchModel.setAreasArray(areasArray);
			mSearchModel.setSortOrderMode(mSortOrderMode);
		}

		/**
		 * 得到列名
		 * 
		 * @return 投影向量
		 */
		@Override
		public String[] getColumnNames() {
			return mProjection;
		}

		/*
		 * 得到词条数
		 */
		@Override
		public int getCount() {
			// Row count comes from the search model, which sums the kept range lengths per file.
			return mSearchModel.getCount();
		}

		/*
		 * 不支持操作
		 */
		@Override
		public double getDouble(int arg0) {
			throw new UnsupportedOperationException(
					"getDouble is not supported");
		}

		/*
		 * 不支持操作
		 */
		@Override
		public float getFloat(int arg0) {
			throw new UnsupportedOperationException("getFloat is not supported");
		}

		/*
		 * 仅支持count列，得到条目数
		 */
		@Override
		public int getInt(int column) {
			System.out.println("get int column = " + column);
			// Only the "count" column is readable as int; it gives the entry total, or the keyword
			// total in KEYWORD_MODE. Any other column throws.
			if (mProjection[column].compareToIgnoreCase(DICT_COLUMNS[2]) == 0) {
				if (mSortOrderMode != ProviderSearchModel.KEYWORD_MODE) {
					return mSearchModel.getCount();
				}
				else {
					return mSearchModel.getKeyCount();
				}
			}
			else {
				throw new UnsupportedOperationException("getInt is not supported");
			}
		}

		/*
		 * 不支持操作
		 */
		@Override
		public long getLong(int arg0) {
			throw new UnsupportedOperationException("getLong is not supported");
		}

		/*
		 * 不支持操作
		 */
		@Override
		public short getShort(int column) {
			System.out.println("get short column = " + column);
			throw new UnsupportedOperationException(
					"getShort is not supported");
		}

		/*
		 * 得到String值
		 */
		@Override
		public String getString(int column) {
			System.out.println("get String column = " + column);
			// Columns are resolved by name from the projection, so one cursor may return the same
			// column several times.
			if (column < mProjection.length) {
				if (mProjection[column].compareToIgnoreCase(DICT_COLUMNS[0]) == 0) {
					// In non-list modes the calls are reversed to mirror ProviderSearchModel's
					// swap, so "list" and "content" keep their meaning across sort orders.
					if (mSearchModel.mSortOrderMode == ProviderSearchModel.LIST_MODE) {
						return mSearchModel.getItem(mPos)
						.toString();
					}
					else {
						return mSearchModel.getItemContent(mPos)
						.toString();
					}
				} else if (mProjection[column]
						.compareToIgnoreCase(DICT_COLUMNS[1]) == 0) {
					if (mSearchModel.mSortOrderMode == ProviderSearchModel.LIST_MODE) {
						return mSearchModel.getItemContent(mPos)
						.toString();
					}
					else {
						return mSearchModel.getItem(mPos).toString();
					}
				} else if (mProjection[column].compareToIgnoreCase(DICT_COLUMNS[2]) == 0) {
					// The count is returned as decimal text.
					return "" + getInt(column);
				}
				else if (mProjection[column].compareToIgnoreCase(DICT_COLUMNS[3]) == 0) {
					// The keyword at the cursor's current position is taken from all models'
					// keywords laid end to end.
					return mSearchModel.getKey(mPos).toString();
				}
			}

			// Columns past the projection read as null, consistent with isNull.
			return null;
		}

		/*
		 * 是否是无效列
		 */
		@Override
		public boolean isNull(int column) {
			// Only an index past the projection counts as null; valid columns are never reported
			// null.
			return column >= mProjection.length;
		}
	}

	/**
	 * 词位置区间描述类
	 */
	private static class Area implements Cloneable {
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}

		// >=
		static final int CTRL_GE = 1;
		// <=
		static final int CTRL_LE = 2;
		// <>
		static final int CTRL_NE = 3;
		// >
		static final int CTRL_G = 4;
		// <
		static final int CTRL_L = 5;
		// =
		static final int CTRL_E = 6;

		// >=
		static final String STR_CTRL_GE = ">=";
		// <=
		static final String STR_CTRL_LE = "<=";
		// <>
		static final String STR_CTRL_NE = "<>";
		// >
		static final String STR_CTRL_G = ">";
		// <
		static final String STR_CTRL_L = "<";
		// =
		static final String STR_CTRL_E = "=";

		/**
		 * A range covers start inclusive to end exclusive.
		 */
		int start;
		int end;

		public int getCount() {
			// Half-open length, e.g. [3,7) holds 4 positions.
			return end - start;
		}

		/**
		 * 构造函数
		 * 
		 * @param start
		 * @param end
		 */
		public Area(int start, int end) {
			this.start = start;
			this.end = end;
		}

		/**
		 * 构造函数
		 * 
		 * @param start
		 */
		public Area(int start) {
			// Open-ended range [start, Integer.MAX_VALUE), built on the no-argument constructor's
			// end.
			this();
			this.start = start;
		}

		/**
		 * 拷贝构造函数
		 * 
		 * @param area
		 */
		public Area(Area area) {
			this.start = area.start;
			this.end = area.end;
		}

		/**
		 * 构造函数
		 */
		public Area() {
			// Covers every position.
			start = 0;
			end = Integer.MAX_VALUE;
		}

		/**
		 * 相交，得到结果区间不超过*this。
		 * 
		 * @param area
		 *            另一区间
		 * @return 0－有相交部分；1－*this在area右侧；-1－*this在area左侧
		 */
		public int intersect(Area area) {
			// Half-open test: [0,5) against [5,9) returns -1, because they share no position. On
			// overlap this range is clipped in place, e.g. [0,10) with [5,20) becomes [5,10).
			if (this.start >= area.end) {
				return 1;
			} else if (this.end <= area.start) {
				return -1;
			}
			if (this.start < area.start) {
				this.start = area.start;
			}
			if (this.end > area.end) {
				this.end = area.end;
			}
			return 0;
		}

		/**
		 * 相加。
		 * 
		 * @param area
		 *            另一区间
		 * @return 0－已合并；1－*this在area右侧；-1－*this在area左侧
		 */
		public int unite(Area area) {
			// Touching ranges merge because the tests are strict: [0,5) with [5,9) becomes [0,9)
			// in place; [0,5) with [6,9) returns -1 unchanged.
			if (this.start > area.end) {
				return 1;
			} else if (this.end < area.start) {
				return -1;
			}
			if (this.start > area.start) {
				this.start = area.start;
			}
			if (this.end < area.end) {
				this.end = area.end;
			}
			return 0;
		}

		/**
		 * Single-range form of the list operation below.
		 */
		public static void intersect(ArrayList<Area> areas, Area area) {
			ArrayList<Area> tmpAreas = new ArrayList<Area>();
			tmpAreas.add(area);
			intersect(areas, tmpAreas);
		}

		public static void unite(ArrayList<Area> areas, Area area) {
			ArrayList<Area> tmpAreas = new ArrayList<Area>();
			tmpAreas.add(area);
			unite(areas, tmpAreas);
		}

		/**
		 * 将每个Area与arrayList按交运算得出新的Areas。
		 * 
		 * @param areas
		 * @param areasFilter
		 */
		public static void intersect(ArrayList<Area> areas,
				ArrayList<Area> areasFilter) {
			// For each filter range, clips a fresh copy of areas to it, keeps only the run of
			// copies that overlap, and unites that run into the result. ai carries over between
			// filter ranges, so both lists are expected in ascending order. Example: areas
			// [[0,100)], filter [[5,10),[20,30)] gives [[5,10),[20,30)].
			ArrayList<Area> unitedAreas = new ArrayList<Area>();
			// 扫描位置在各过滤区间之间保留
			int ai = 0;
			for (int ci = 0; ci < areasFilter.size(); ci++) {
				Area area = areasFilter.get(ci);
				// Each element is copied too, because intersect clips in place and areas must stay
				// intact for the next filter range.
				ArrayList<Area> areasClone = (ArrayList<Area>) areas.clone();
				for (int i = 0; i < areasClone.size(); i++) {
					areasClone.set(i, new Area(areas.get(i)));
				}
				// 第一个与area相交的区间
				int firstAi = -1;
				// Skips copies left of the filter range; on the first overlap it records firstAi
				// and advances while later copies still overlap. A copy right of the filter clears
				// the list and ends the walk.
				while (ai < areasClone.size()) {
					int ret = areasClone.get(ai).intersect(area);
					if (ret == 1) {
						areasClone.clear();
					} else if (ret == -1) {
						ai++;
					} else {
						firstAi = ai;
						do {
							ai++;
							if (ai >= areasClone.size()) {
								break;
							}
							ret = areasClone.get(ai).intersect(area);
						} while (ret == 0);
						// Step back so ai indexes the last overlapping copy.
						ai--;
						break;
					}
				}
				// Drop copies after the overlapping run, then those before it, so only clipped
				// overlaps reach unite.
				for (int i = areasClone.size() - 1; i > ai; i--) {
					areasClone.remove(i);
				}
				// 只保留与area相交的区间
				if (firstAi == -1) {
					areasClone.clear();
				} else {
					areasClone.subList(0, firstAi).clear();
				}
				unite(unitedAreas, areasClone);
				// Stop early once the scan index has run past every range in areas.
				if (ai == areas.size()) {
					break;
				}
			}
			// Replaces the contents in place so callers holding the list see the result.
			areas.clear();
			for (int ci = 0; ci < unitedAreas.size(); ci++) {
				areas.add(unitedAreas.get(ci));
			}
		}

		/**
		 * 把每个area按依次加入到areas中。
		 * 
		 * @param areas
		 * @param areasFilter
		 */
		public static void unite(ArrayList<Area> areas,
				ArrayList<Area> areasFilter) {
			// Merges each filter range into sorted areas: it skips ranges lying left of it,
			// inserts it before the first range lying right of it, or widens an overlapping or
			// touching range in place. Once the scan passes the end, all remaining filter ranges
			// are appended unchanged.
			int iAreas = 0;
			for (int ci = 0; ci < areasFilter.size(); ci++) {
				Area area = areasFilter.get(ci);
				while (iAreas < areas.size()) {
					int ret = areas.get(iAreas).unite(area);
					if (ret == -1) {
						iAreas++;
					} else if (ret == 1) {
						// The filter's own object is inserted, not a copy.
						areas.add(iAreas, area);
						iAreas++;
						break;
					} else {
						break;
					}
				}
				if (iAreas == areas.size()) {
					areas.addAll(areasFilter.subList(ci, areasFilter.size()));
					break;
				}
			}
		}
	}

	/*
	 * 构建一个查询语句。
	 * 
	 * @param selection
	 * 
	 * @param selectionArgs
	 */
	private DictSelection createDictSelection(String selection,
			String[] selectionArgs) {
		// 替换问号为实参

		StringBuffer buf = new StringBuffer(selection);
		// Placeholders are filled left to right with selectionArgs; a null selection fails in the
		// StringBuffer constructor. Example: "from ? where position < ?" with ["a.dic","5"]
		// becomes "from a.dic where position < 5".
		int beginPos = 0;
		int argIndex = 0;
		while (true) {
			beginPos = buf.indexOf("?", beginPos);
			if (beginPos == -1) {
				break;
			} else {
				if (selectionArgs != null && argIndex < selectionArgs.length) {
					buf.replace(beginPos, beginPos + 1, selectionArgs[argIndex]);
					// Skip past the inserted text so a "?" inside an argument is not replaced.
					beginPos += selectionArgs[argIndex].length();
				} else {
					beginPos++;
				}
				argIndex++;
			}
		}
		// With at least one "?", the placeholder count must equal the argument count; with none,
		// any selectionArgs are ignored.
		if (argIndex != 0
				&& (selectionArgs == null || argIndex != selectionArgs.length)) {
			throw new EngRunTimeException(
					"Count of \"?\" in selection is not equal to count of selectionArgs! selection = "
							+ selection);
		}

		// Both parsers read the same substituted text; from gives file names and where gives
		// position ranges.
		DictSelection dictSelection = new DictSelection();
		// 解析selection [parse dictionary name(string) in from]
		parseFroms(buf.toString(), dictSelection.froms);
		parseConditions(buf.toString(), dictSelection.areas);
		return dictSelection;
	}

	/**
	 * 解析子条件
	 * 
	 * @param selection
	 * @param areas
	 * @return 当前位置
	 */
	private static int parseArea(String selection, int pos, int lastPos,
			ArrayList<Area> areas, boolean readingPar) {
		// Parses "position <op> <number>" terms joined by and, or and parentheses, adding them to
		// areas. lastControl marks a pending "position", op the pending operator, and "and" a
		// pending intersection. Any token out of that order throws.
		int op = 0;
		boolean and = false;
		String lastControl = null;
		while (true) {
			// Characters at or below a space count as whitespace.
			while (pos < lastPos && selection.charAt(pos) <= ' ') {
				pos++;
			}
			if (pos >= lastPos) {
				return pos;
			} else if (selection.startsWith(KEY_POS, pos)) {
				if (lastControl != null || op != 0) {
					throw new EngRunTimeException("Invalid selection string: " + selection);
				}
				lastControl = KEY_POS;
				pos += KEY_POS.length();
				continue;
			} else if (selection.startsWith(Area.STR_CTRL_GE, pos)) {
				if (lastControl == null || op != 0) {
					throw new EngRunTimeException("Invalid selection string: " + selection);
				} else {
					pos += Area.STR_CTRL_GE.length();
					op = Area.CTRL_GE;
					continue;
				}
			} else if (selection.startsWith(Area.STR_CTRL_LE, pos)) {
				if (lastControl == null || op != 0) {
					throw new EngRunTimeException("Invalid selection string: " + selection);
				} else {
					pos += Area.STR_CTRL_LE.length();
					op = Area.CTRL_LE;
					continue;
				}
			} else if (selection.startsWith(Area.STR_CTRL_NE, pos)) {
				if (lastControl == null || op != 0) {
					throw new EngRunTimeException("Invalid selection string: " + selection);
				} else {
					pos += Area.STR_CTRL_NE.length();
					op = Area.CTRL_NE;
					continue;
				}
			} else if (selection.startsWith(Area.STR_CTRL_E, pos)) {
				if (lastControl == null || op != 0) {
					throw new EngRunTimeException("Invalid selection string: " + selection);
				} else {
					pos += Area.STR_CTRL_E.length();
					op = Area.CTRL_E;
					continue;
				}
			} else if (selection.startsWith(Area.STR_CTRL_G, pos)) {
				if (lastControl == null || op != 0) {
					throw new EngRunTimeException("Invalid selection string: " + selection);
				} else {
					pos += Area.STR_CTRL_G.length();
					op = Area.CTRL_G;
					continue;
				}
			} else if (selection.startsWith(Area.STR_CTRL_L, pos)) {
				if (lastControl == null || op != 0) {
					throw new EngRunTimeException("Invalid selection string: " + selection);
				} else {
					pos += Area.STR_CTRL_L.length();
					op = Area.CTRL_L;
					continue;
				}
			} else if (selection.startsWith(KEY_AND, pos)) {
				if (lastControl != null || op != 0 || and) {
					throw new EngRunTimeException("Invalid selection string: " + selection);
				} else {
					pos += KEY_AND.length();
					and = true;
					continue;
				}
			} else if (selection.startsWith(KEY_OR, pos)) {
				if (lastControl != null || op != 0 || and) {
					throw new EngRunTimeException("Invalid selection string: " + selection);
				} else {
					ArrayList<Area> tmpAreas = new ArrayList<Area>();
					// Everything after "or", up to a ")" or the end, is parsed as one group and
					// united in, so "and" binds tighter than "or".
					pos += 2;
					pos = parseArea(selection, pos, lastPos, tmpAreas, false);
					Area.unite(areas, tmpAreas);
					and = false;
					continue;
				}
			} else if (selection.startsWith("(", pos)) {
				if (lastControl != null || op != 0) {
					throw new EngRunTimeException("Invalid selection string: " + selection);
				} else {
					ArrayList<Area> tmpAreas = new ArrayList<Area>();
					pos++;
					// A parenthesised group is parsed recursively, then intersected if an "and"
					// preceded it, else united.
					pos = parseArea(selection, pos, lastPos, tmpAreas, true);
					if (!and) {
						Area.unite(areas, tmpAreas);
					} else {
						Area.intersect(areas, tmpAreas);
					}
					and = false;
					continue;
				}
			} else if (selection.startsWith(")", pos)) {
				if (lastControl != null || op != 0) {
					throw new EngRunTimeException("Invalid selection string: " + selection);
				} else if (readingPar) {
					// Inside parentheses the ")" is consumed; at top level it is left for the
					// caller, so an unmatched ")" makes parseConditions throw.
					return pos + 1;
				} else {
					return pos;
				}
			} else if (Character.isDigit(selection.charAt(pos))) {
				if (lastControl == null || op == 0) {
					throw new EngRunTimeException("Invalid selection string: " + selection);
				} else {
					// The digit is consumed here and re-read as the first character of the number
					// below.
					pos++;
				}
			} else {
				throw new EngRunTimeException("Invalid selection string: " + selection);
			}
			// 读取位置数字
			int beginPos = pos - 1;
			// beginPos is one back so the number includes the digit already consumed; a number
			// beyond int range makes parseInt throw NumberFormatException.
			int endPos = pos;
			while (endPos < lastPos
					&& Character.isDigit(selection.charAt(endPos))) {
				endPos++;
			}
			int wordPos = Integer.parseInt(selection.substring(beginPos,
					endPos));
			ArrayList<Area> tmpAreas = new ArrayList<Area>();
			// "<> n" keeps everything but n: [0,n) and [n+1, MAX), leaving out the empty [0,0)
			// when n is 0.
			if (op == Area.CTRL_NE) {
				if (wordPos != 0) {
					tmpAreas.add(new Area(0, wordPos));
				}
				tmpAreas.add(new Area(wordPos + 1));
			} else {
				// Each operator becomes one half-open range, e.g. "<= 7" gives [0,8), "> 7" gives
				// [8, MAX), "= 7" gives [7,8).
				Area area = new Area();
				switch (op) {
				case Area.CTRL_GE:
					area.start = wordPos;
					break;
				case Area.CTRL_LE:
					area.end = wordPos + 1;
					break;
				case Area.CTRL_G:
					area.start = wordPos + 1;
					break;
				case Area.CTRL_L:
					area.end = wordPos;
					break;
				case Area.CTRL_E:
					area.start = wordPos;
					area.end = wordPos + 1;
					break;
				}
				tmpAreas.add(area);
			}
			// Example: "position >= 3 and position < 10" unites [3, MAX) into the empty list, then
			// intersects with [0,10), leaving [3,10).
			if (and) {
				Area.intersect(areas, tmpAreas);
			} else {
				Area.unite(areas, tmpAreas);
			}
			and = false;
			op = 0;
			lastControl = null;
			pos = endPos;
		}
	}

	/**
	 * 解析字符串，提条件。
	 * 
	 * @param selection
	 * @param areas
	 */
	private static void parseConditions(String selection, ArrayList<Area> areas) {
		// Conditions run from just after the first "where" to the next "from" or "where",
		// whichever comes first, or to the end.
		int beginPos = 0;
		String lowCaseString = selection.toLowerCase();
		int posFrom = lowCaseString.indexOf(KEY_WHERE);
		if (posFrom == -1) {
			// Without a where clause every position is allowed.
			areas.add(new Area());
			return;
		} else {
			beginPos = posFrom + KEY_WHERE.length();
		}
		int endPos = selection.length();
		posFrom = lowCaseString.indexOf(KEY_FROM, beginPos);
		int posWhere = lowCaseString.indexOf(KEY_WHERE, beginPos);
		if (posFrom != -1) {
			if (posWhere != -1 && posWhere < posFrom) {
				endPos = posWhere;
			} else {
				endPos = posFrom;
			}
		} else if (posWhere != -1) {
			endPos = posWhere;
		}
		// The lower-cased text is parsed, and the parse must stop exactly at the region end, or
		// the selection is rejected.
		int readedPos = parseArea(lowCaseString, beginPos, endPos, areas, false);
		if (readedPos != endPos) {
			throw new EngRunTimeException("Invalid selection string: "
					+ selection);
		}
	}

	/**
	 * 解析字符串提from条件
	 * 
	 * @param selection
	 * @param froms
	 */
	private static void parseFroms(String selection, ArrayList<String> froms) {
		// Names are read from the original text, so their case is kept; only the keyword search is
		// case-insensitive.
		int beginPos = 0;
		String lowCaseString = selection.toLowerCase();
		int posFrom = lowCaseString.indexOf(KEY_FROM);
		if (posFrom == -1) {
			return;
		} else {
			beginPos = posFrom + KEY_FROM.length();
		}

		int selectionLen = selection.length();
		while (beginPos < selectionLen) {
			// 跳过空白和逗号
			while (true) {
				// Commas and whitespace between names are interchangeable separators.
				while (beginPos < selectionLen
						&& selection.charAt(beginPos) <= ' ') {
					beginPos++;
				}
				if (beginPos >= selectionLen
						|| selection.charAt(beginPos) != ',') {
					break;
				} else {
					beginPos++;
				}
			}
			if (beginPos >= selectionLen) {
				return;
			}
			// A name starting with ' or " runs to the matching quote and may contain spaces; an
			// unquoted name ends at whitespace or a comma.
			char bracket1 = selection.charAt(beginPos);
			char bracket2 = (bracket1 != '\'' && bracket1 != '"') ? 0
					: bracket1;
			int nameLastLetter = beginPos;
			if (bracket2 != 0) {
				nameLastLetter++;
			}
			while (nameLastLetter < selectionLen) {
				if (bracket2 != 0) {
					if (selection.charAt(nameLastLetter) == bracket2) {
						break;
					}
				} else {
					char ch = selection.charAt(nameLastLetter);
					if (ch <= ' ' || ch == ',') {
						break;
					}
				}
				nameLastLetter++;
			}
			if (bracket2 != 0) {
				// An unclosed quote throws.
				if (nameLastLetter >= selectionLen) {
					throw new EngRunTimeException("Invalid selection string: "
							+ selection);
				}
				nameLastLetter++;
			}
			String name = selection.substring(beginPos, nameLastLetter);
			// An unquoted "from" or "where" ends the list, e.g. from "my dict", b where position=1
			// yields ["my dict", "b"].
			if (name.compareToIgnoreCase(KEY_FROM) == 0
					|| name.compareToIgnoreCase(KEY_WHERE) == 0) {
				return;
			}

			// Quotes are stripped and the inside trimmed.
			if (name.charAt(0) == bracket2) {
				name = name.substring(1, name.length() - 1).trim();
			}
			froms.add(name);
			beginPos = nameLastLetter;
		}
	}

	/*
	 * 不支持该操作
	 */
	@Override
	public int delete(Uri arg0, String arg1, String[] arg2) {
		throw new UnsupportedOperationException("delete is not supported");
	}

	/*
	 * 直接返回STRING
	 */
	@Override
	public String getType(Uri arg0) {
		// Every uri gets the same type string.
		return TYPE;
	}

	/*
	 * 不支持该操作
	 */
	@Override
	public Uri insert(Uri arg0, ContentValues arg1) {
		throw new UnsupportedOperationException("insert is not supported");
	}

	/*
	 * 准备引擎属性（EngineModel要用），始终返回true
	 */
	@Override
	public boolean onCreate() {
		EngPropertyBean.prepare(getContext());
		return true;
	}

	/**
	 * 创建一个新的Cursor对象。
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// The uri is not used; all parsing and file opening happen here, before the cursor is
		// returned.
		DictSelection dictSelection = createDictSelection(selection,
				selectionArgs);
		return new DictCursor(projection, dictSelection, sortOrder);
	}

	/*
	 * 不支持该操作。
	 */
	@Override
	public int update(Uri arg0, ContentValues arg1, String arg2,
			String[] arg3) {
		throw new UnsupportedOperationException("update is not supported");
	}
}
