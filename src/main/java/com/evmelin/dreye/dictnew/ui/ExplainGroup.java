/*
 * Holds the explanation texts of one dictionary entry, keyed by ExplainItem, along with which
 * items have been shown and the word and item currently displayed. DictType picks, for each
 * dictionary kind, the storage id, the DictOperation handle and the ordered list of items to
 * offer. ExplainItem attaches a string resource id to each item. Callers fill the map with
 * appendExplainItem or PutExplainItem and read it back with GetExplainItem or
 * GetCurrentExplainItem.
 */
package com.evmelin.dreye.dictnew.ui;

import com.evmelin.dreye.dictnew.DictOperation;
import com.evmelin.dreye.dictnew.trial.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ExplainGroup {
	//编辑和详细两块右侧标签的id对应值
	public static final int[] TAG_SELECTED_VIEW_IDS = new int[] {};
	public static  final int[] TAG_BUTTON_IDS     = new int[] {R.id.list_edit};
	public static String Head;
	/**
   	 * 保存一个词条各解释项的内容
   	 * */
    private HashMap<ExplainItem, String> explainItems       = null;
    /**
     * Kept apart from explainItems, so marking an item as shown does not require it to have text.
     */
    private HashSet<ExplainItem>         explainItemsShowed = new HashSet<ExplainItem>();

    public boolean isCanSwitchDict;

    //词典类型：EcCe或Oxford词典
    public DictType  dictType;
    
    public String currentWord; //当前显示的词条
    
    public int keyWordIndex;
    public ExplainItem currentExplainItem; //当前显示的解释项
    
    public String htmlHead;
    public String htmlEnd;


    public ExplainGroup(){
 		   explainItems    = new HashMap<ExplainItem, String>();
    }
    
    public void appendExplainItem(ExplainItem item, String str) {
        // Null or empty text is ignored, and text for an item already present is appended: Mean
        // "a" then Mean "b" gives "ab". Because of this check, every stored value is non-empty.
        if (str != null && str.length() > 0){
 		   if (!explainItems.containsKey(item)) {
 			   explainItems.put(item, str);
 			   return;
 		   }
 		   str = explainItems.get(item) + str;
 		   explainItems.put(item, str);
 	   }  
    }
    
    public boolean IsContainsExplainItem(ExplainItem item) {
 	   return explainItems.containsKey(item);
    }
    
    public void addExplainItemsShowed(ExplainItem item) {
 	   this.explainItemsShowed.add(item);
    }
    
    public boolean isExplainItemsShowed(ExplainItem item) {
 	   return this.explainItemsShowed.contains(item);
    }
    
    public void PutExplainItem(ExplainItem item,String str)
    {
 	   // Replaces instead of appending; a null or empty str leaves the old text in place rather
 	   // than clearing it.
 	   if (str != null && str.length() > 0) explainItems.put(item, str);
    }

    
    public ExplainItem[] GetValidExplainItems()
    {
 	   // The order follows the HashMap, not the fixed display order that DictType.getExplainItems
 	   // gives.
 	   Set<ExplainItem> keySet=explainItems.keySet();
 	   return (ExplainItem[])keySet.toArray(new ExplainItem[keySet.size()]);
    }
    
    public String GetCurrentExplainItem(){
  		  // Returns null when currentExplainItem is unset or has no text stored.
  		  return GetExplainItem(currentExplainItem);
    }

    public String GetExplainItem(ExplainItem item)
    {
 	   
 	   if (!explainItems.containsKey(item)) return null;
 	   return explainItems.get(item);
    }
    
	 public enum DictType{
		   EcCe(R.string.list_byname), Oxford(R.string.list_bytime);
			
		   public final int stringId;
			private DictType(int id){
				this.stringId = id;
			}
			
			public boolean isOxford(){
				return false;
			}

			public DictOperation.DictionaryDirection defaultDictDirection(){
				return DictOperation.DictionaryDirection.ENtoCN;
			}

			public String getDictIdForStorage(DictOperation.DictionaryDirection direction){
				// Oxford ignores the direction and always stores the ENtoEN id. EcCe keeps CNtoEN
				// and maps every other direction, null included, to ENtoCN.
				if (this == DictType.Oxford) {
					return DictOperation.DictionaryDirection.ENtoEN.getDictIdForStorage();
				}
				return (direction==DictOperation.DictionaryDirection.CNtoEN? DictOperation.DictionaryDirection.CNtoEN: DictOperation.DictionaryDirection.ENtoCN).getDictIdForStorage();
			}
			public static DictType getDictTypeByStorageId(String storageId){
				// Reverses getDictIdForStorage: only the ENtoEN id means Oxford and any other id
				// falls back to EcCe. A null storageId throws NullPointerException.
				if (storageId.equals(DictOperation.DictionaryDirection.ENtoEN.getDictIdForStorage())) {
					 return Oxford;
				}else{
					return EcCe;
				}
			}

			/**
			 * 词典操作,(ECCE英<->中词典、Oxford词典)
			 * */
			public DictOperation getDictOperation(DictOperation.DictionaryDirection direction){
				// Oxford has one handle whatever the direction, while EcCe handles are chosen per
				// direction.
				if (this == DictType.Oxford) {
					return DictOperation.getDictOxfordOperateHandle();
				}
				return DictOperation.getDictEcceOperateHandle(direction);
			}

		    //解释项数组
			public ExplainItem[] getExplainItems() {
				// Each call builds a new array in a fixed display order for the dictionary kind.
				if(this == DictType.Oxford){
					return new ExplainItem[]{ExplainItem.Mean, ExplainItem.Phrase, ExplainItem.Derive, ExplainItem.Origin, ExplainItem.Usage};
				}
	  			return new ExplainItem[]{ExplainItem.Mean, ExplainItem.Change, ExplainItem.Phrase, ExplainItem.Synonymous, ExplainItem.Opposite};
			}
		}

	public enum ExplainItem{
		Mean(R.string.list_add),//释
		Change(R.string.list_delete),//形
		Derive(R.string.list_edit),//派生
		Phrase(R.string.list_add),//惯用词组
		Synonymous(R.string.list_delete),//同
		Opposite(R.string.list_byname),//反
		Origin(R.string.list_delete),//原
		Usage(R.string.buy_button);//用
		
		/**
		 * String resource id for the item's label; several items share the same id.
		 */
		public final int nameId;
		
		private ExplainItem(int id) {
 		   this.nameId = id;
 	   }
		
		public int getTagButtonId(DictType mType) {
 		   return 0;
 	   }
		
		public int getTagSelecteId(DictType mType) {
 		   return 0;
 	   }
		
		public int getWebViewId(DictType mType) {
 		   return 0;
 	   }
		
		public int getSubPageId(DictType mType) {
 		   return 0;
 	   }
	}
}
