/*
 * Holds the chart data for one section of the nutrition report: a title, subtitle, unit and index,
 * plus five chart groups for detailed series, horizontal ruler series, two line trends and a
 * summary. Every nested type is a public non-static inner class with public fields and no methods,
 * so the object is a plain data holder that is filled and read field by field. Most series pair a
 * float value with a list of Bars labels; the trends add nested point lists and two int indexes.
 * Object fields stay null and numbers stay 0 until they are set.
 */
package com.ralvitec.assess.nutritionreport.chartdata;

import com.ralvitec.assess.bean.NutritonBean.Bars;

import java.util.ArrayList;

/**
 * 营养报告图表数据
 */

public class NutritionChartData {

    /** 标题 */
    public String title;
    /** 子标题 */
    public String subtitle;
    /**单位*/
    public String unit;
    /**index*/
    public int index;

    /** 营养档案 */
    public ChartSet detailChart;

    /** 横向图 */
    public ChartGroup horizontalChart;

    /**折线图*/
    public TrendDataOther trendTop;
    /**
     * TrendData has the same fields as TrendDataOther, but the two are separate types, so a value
     * of one cannot be assigned to a field of the other.
     */
    public TrendData trendBottom;

    /**摘要*/
    public Summary summary;


/** 营养档案图表 */
    public class ChartSet {

        /**
         * Each of ChartSet's eleven series types carries the same four fields: title, subtitle, a
         * Bars list and a float value. Because they are inner classes, creating one needs an
         * enclosing ChartSet, as in chartSet.new BodySeries(), and ChartSet in turn needs an
         * enclosing NutritionChartData, as in chartData.new ChartSet().
         */
        public SummarySeries summarySeries;
        public BodySeries bodySeries;
        public MuscleSeries muscleSeries;

        public FatSeries fatSeries;
        public WaterSeries waterSeries;
        public ProteinSeries proteinSeries;

        public MineralSeries mineralSeries;
        public VitaminSeries vitaminSeries;
        public EnergySeries energySeries;

        public CarbSeries carbSeries;
        public BoneSeries boneSeries;

        /**
         * value reads 0.0f and bars reads null until they are filled, so bars needs a null check
         * before iteration.
         */
        public class SummarySeries {
            public String title;
            public String subtitle;
            public ArrayList<Bars> bars;
            public float value;
        }

        public class BodySeries {
            public String title;
            public String subtitle;
            public ArrayList<Bars> bars;
            public float value;
        }

        public class MuscleSeries {
            public String title;
            public String subtitle;
            public ArrayList<Bars> bars;
            public float value;
        }

        public class FatSeries {
            public String title;
            public String subtitle;
            public ArrayList<Bars> bars;
            public float value;
        }

        public class WaterSeries {
            public String title;
            public String subtitle;
            public ArrayList<Bars> bars;
            public float value;
        }
        public class ProteinSeries {
            public String title;
            public String subtitle;
            public ArrayList<Bars> bars;
            public float value;
        }

        public class MineralSeries {
            public String title;
            public String subtitle;
            public ArrayList<Bars> bars;
            public float value;
        }

        public class VitaminSeries {
            public String title;
            public String subtitle;
            public ArrayList<Bars> bars;
            public float value;
        }

        public class EnergySeries {
            public String title;
            public String subtitle;
            public ArrayList<Bars> bars;
            public float value;
        }

        public class CarbSeries {
            public String title;
            public String subtitle;
            public ArrayList<Bars> bars;
            public float value;

        }
        public class BoneSeries {
            public String title;
            public String subtitle;
            public ArrayList<Bars> bars;
            public float value;
        }

    }

    /** 横向尺 */
    public class ChartGroup {

        /**
         * ChartGroup has eight series types. StandardSeries and ReferenceSeries also carry
         * description, unit and note, while the other six have only title, subtitle, value and
         * bars.
         */
        public StandardSeries standardSeries;
        public ReferenceSeries referenceSeries;
        public RatioSeries ratioSeries;

        public GoalSeries goalSeries;
        public RangeSeries rangeSeries;
        public LevelSeries levelSeries;

        public ScoreSeries scoreSeries;
        public IndexSeries indexSeries;

        /**标准*/
        public class StandardSeries {
            public String title;
            public String subtitle;
            public String description;
            public String unit;
            public float value;
            public String note;
            public ArrayList<Bars> bars;

        }

        /**参考*/
        public class ReferenceSeries {
            public String title;
            public String subtitle;
            public String description;
            public String unit;
            public float value;
            public String note;
            public ArrayList<Bars> bars;
        }

        /**比例*/
        public class RatioSeries {
            public String title;
            public String subtitle;
            public ArrayList<Bars> bars;
            public float value;
        }

        /**目标*/
        public class GoalSeries {
            public String title;
            public String subtitle;
            public float value;
            public ArrayList<Bars> bars;
        }

        /**区间*/
        public class RangeSeries {
            public String title;
            public String subtitle;
            public float value;
            public ArrayList<Bars> bars;
        }

        /**水平*/
        public class LevelSeries {
            public String title;
            public String subtitle;
            public float value;
            public ArrayList<Bars> bars;
        }

        /**得分*/
        public class ScoreSeries {
            public String title;
            public String subtitle;
            public float value;
            public ArrayList<Bars> bars;
        }

        /**指数*/
        public class IndexSeries {
            public String title;
            public String subtitle;
            public float value;
            public ArrayList<Bars> bars;
        }

    }

    /** 折线 */
    public class TrendDataOther{
        /** 标题 */
        public String title;
        /** 子标题 */
        public String subtitle;
        /** 描述与说明 */
        public String description;
        /** 备注*/
        public String note;
        /** 摘要数据 */
        public float value;
        /** 折线数据 */
        public ArrayList<ArrayList<Float>> points;
        /** 标签 */
        public ArrayList<Bars> bars;

        /** 单位*/
        public String unit;

        /**
         * Two plain ints stored next to points; when unset they read as 0. points is a list of
         * Float lists, and a null element inside one would fail when unboxed to float.
         */
        public int minIndex;
        public int maxIndex;

    }

    /** 折线 */
    public class TrendData{
        /** 标题 */
        public String title;
        /** 子标题 */
        public String subtitle;
        /** 描述与说明 */
        public String description;
        /** 备注*/
        public String note;
        /** 摘要数据 */
        public float value;
        /** 折线数据 */
        public ArrayList<ArrayList<Float>> points;
        /** 标签 */
        public ArrayList<Bars> bars;

        /** 单位*/
        public String unit;

        /**
         * The same pair as in TrendDataOther, also 0 when unset.
         */
        public int minIndex;
        public int maxIndex;

    }

    /** 摘要 */
    public class Summary {
        /** 标题 */
        public String title;
        /** 子标题 */
        public String subtitle;
        /** 描述与说明 */
        public String description;
        /** 备注*/
        public String note;

        /**单位*/
        public String unit;

        /** 摘要数据 */
        public float value;
        /** 标签 */
        public ArrayList<Bars> bars;

    }

}
