/*
 * Flattens keyed items into a list of section header rows and item rows for a pinned-section list,
 * where the type field tells which kind each row is.
 */
package com.ralvitec.assess.bean.servicebean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 有序悬浮按钮组合ListView数据类
 *
 * @param <T> 分组ItemContent类型
 */
public class PinnedSectionListItem<T> implements Serializable {
    
    
    /**
     * Section Type
     */
    public static final int TYPE_SECTION = 0;
    /**
     * A TYPE_SECTION row carries its key String as content. A TYPE_ITEM row carries the
     * ItemContent itself.
     */
    public static final int TYPE_ITEM = 1;
    
    private T content;
    
    private int type;
    
    public PinnedSectionListItem(int type, T content) {
        this.type = type;
        this.content = content;
    }
    
    public int getType() {
        return type;
    }
    
    public T getContent() {
        return content;
    }
    
    /**
     * 分组ItemContent接口
     */
    public interface ItemContent {
        /**
         * ItemContent key
         *
         * @return key
         */
        String getKey();
    }
    
    /**
     * 分组ItemContent转成有序悬浮按钮组合ListView数据类
     *
     * @param list 分组ItemContent列表
     * @param <E>  分组ItemContent类型
     * @return 有序悬浮按钮组合ListView数据列表
     */
    public static <E extends ItemContent> List<PinnedSectionListItem> parsePinnedSectionList(List<E> list) {
        // Raw types let one result list hold both String and ItemContent contents.
        List<PinnedSectionListItem> result = new ArrayList<>();
        // LinkedHashMap keeps keys in first-seen order. Sections therefore appear in that order,
        // and items keep their input order within each section.
        Map<String, List<ItemContent>> map = new LinkedHashMap<>();
        // A null or empty input list yields an empty result.
        if (list != null && list.size() > 0) {
            List<ItemContent> tempList;
            for (ItemContent item : list) {
                // A null element in the list throws here.
                String key = item.getKey();
                // Items with a null or empty key are dropped and get no section.
                if (!TextUtils.isEmpty(key)) {
                    tempList = map.get(key);
                    if (tempList == null) {
                        tempList = new ArrayList<>();
                        map.put(key, tempList);
                    }
                    tempList.add(item);
                }
            }
            Set<Map.Entry<String, List<ItemContent>>> entrys = map.entrySet();
            if (entrys.size() > 0) {
                Map.Entry<String, List<ItemContent>> entry;
                String sectionSubject; /* Section Subject字符串*/
                List<ItemContent> contentList; /* 该分组下的ItemContent */
                for (Iterator<Map.Entry<String, List<ItemContent>>> entryIterator = entrys.iterator();
                     entryIterator.hasNext(); ) {
                    entry = entryIterator.next();
                    sectionSubject = entry.getKey();
                    contentList = entry.getValue();
                    if (contentList == null || contentList.size() == 0) {
                        continue;
                    }
                    if (entrys.size() > 0) {
                        // Example: items 1, 2, 3 with keys A, B, A give SECTION A, item 1, item 3,
                        // SECTION B, item 2.
                        result.add(new PinnedSectionListItem(TYPE_SECTION, sectionSubject));
                    }
                    for (ItemContent content : contentList) {
                        result.add(new PinnedSectionListItem(TYPE_ITEM, content));
                    }
                }
            }
        }
        return result;
    }
}
