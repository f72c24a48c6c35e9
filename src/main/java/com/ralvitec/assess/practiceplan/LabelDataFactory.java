/*
 * Builds a fixed tag catalogue for the tag picker. It has eight categories, each with a text
 * color, a drawable, a name and a list of child tag names taken from the static string arrays.
 * buildSelectTagBean is the entry point: it calls buildLabels, which calls buildLabel once per
 * category, and buildLabel turns each array into Children through buildChildren. The static
 * selectedTags list is shared state that GridLabelAdapter reads and edits to track the tags picked
 * across all categories.
 */
package com.ralvitec.assess.practiceplan;

import com.ralvitec.assess.practiceplan.bean.Children;
import com.ralvitec.assess.practiceplan.bean.Labels;
import com.ralvitec.assess.practiceplan.bean.SelecetTagBean;

import java.util.ArrayList;

public class LabelDataFactory {

    private static String[] healthTags = {"体态", "情绪情感", "灵敏/协调",
            "力量/耐力", "精细动作", "卫生习惯", "生活习惯", "自理能力", "安全知识", "自我保护"};

    private static String[] languageTags = {"倾听行为", "话语理解", "口语表达",
            "文明用语", "阅读行为", "阅读能力", "书面表达"};

    private static String[] societyTags = {"自我评价", "自尊", "自信",
            "交往意愿", "同伴交往", "尊重他人", "交往技巧", "群体适应", "遵守规则", "归属感"};

    private static String[] scienceTags = {"探索欲望", "探索能力", "自然常识"};

    private static String[] mathTags = {
            "数感","数概念","计数","计算","量与比较","测量","模式","集合","图形","空间","记录分析","时间"};

    private static String[] fineArtTags = {"美术偏好","美术欣赏","美术表现","美术创造"};

    private static String[] musicTags = {"音乐偏好","音乐欣赏","歌唱表现","歌曲创编","舞蹈表现","舞蹈创编"};

    private static String[] otherTags = {"班级通告", "精彩活动", "快乐瞬间", "一日常规", "育儿学堂", "其他"};

    /**
     * Static and mutable, so it outlives any single screen and entries stay until some caller
     * removes them. GridLabelAdapter refuses to grow it past five entries.
     */
    public static ArrayList<String> selectedTags = new ArrayList<>();

    /**
     * Each call builds a new bean with new Children objects, so selection flags set on one
     * result's Children do not carry over to another.
     */
    public static SelecetTagBean buildSelectTagBean(){
        SelecetTagBean csbean = new SelecetTagBean();
        csbean.labels = buildLabels();
        return csbean;
    }

    private static ArrayList<Labels> buildLabels() {
        ArrayList<Labels> labels = new ArrayList<>();
        // The order of these calls is the order in which the categories appear in the resulting
        // list.
        labels.add(buildLabel("#75D4D4", R.drawable.health, "健康", healthTags));
        labels.add(buildLabel("#FFB43F", R.drawable.language, "语言", languageTags));
        labels.add(buildLabel("#FFA184", R.drawable.world, "社会", societyTags));
        labels.add(buildLabel("#3FBD77", R.drawable.science, "科学", scienceTags));
        labels.add(buildLabel("#A797F3", R.drawable.math, "数学", mathTags));
        labels.add(buildLabel("#00B9FC", R.drawable.fine, "美术", fineArtTags));
        labels.add(buildLabel("#FF8DBA", R.drawable.music, "音乐", musicTags));
        labels.add(buildLabel("#FA7475", R.drawable.other, "其他", otherTags));
        return labels;
    }

    private static Labels buildLabel(String color,int picId,String picName,String[] tags){
        Labels labels = new Labels();
        labels.pictureId = picId;
        labels.pictureName = picName;
        labels.textColor = color;
        ArrayList<Children> childrens = buildChildren(tags);
        labels.children = childrens;
        return labels;
    }

    private static ArrayList<Children> buildChildren(String[] tags){
        ArrayList<Children> children = new ArrayList<>();
        // Makes one Children per array entry, in array order, with only name set; an empty array
        // yields an empty list.
        for (int i = 0; i< tags.length; i++){
            Children chidren = new Children();
            chidren.name = tags[i];
            children.add(chidren);
        }
        return children;
    }

}
