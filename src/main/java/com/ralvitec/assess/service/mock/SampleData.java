/*
 * Holds fixed JSON payloads as string constants: an array of weekly class plans, each listing the
 * children assigned to it, an object wrapping a list of abilities under a data key, and a small
 * object giving the current week. Nothing is computed or parsed here, so callers receive raw text
 * and must deserialize it themselves. The plan entries and the week object agree on week 1, and
 * the plans name their abilities both by number and by text. Any edit has to keep the escaped
 * quotes, commas and brackets balanced, because the concatenated pieces only form valid JSON
 * together.
 */
package com.ralvitec.assess.service.mock;

/**
 * Has no instance state and no methods; all four fields are public static final String values
 * built only from literals, so they are compile-time constants. Java copies such constants into
 * each class that reads them when that class is compiled, so after a value changes here every
 * reader must be recompiled to see it. The long literals are split with + for readability; the
 * whitespace they carry between tokens is ignored by a JSON parser and does not change the parsed
 * result.
 */
public class SampleData {
    public static final String EMPTY = "";

    /**
     * A JSON array of five entries, each with klass_id 749, visited 0, a week of 1 that repeats
     * the nested plan's week, a plan object and a kids array. In each plan sub_title is JSON null
     * and age_stage holds no text, so a parser must accept both, and the content link's plan_id
     * differs from the plan's pk (pk 2088 links to plan_id=1666). The kids arrays hold 3, 4, 5, 2
     * and 8 entries, 22 in all, and one child can appear under several plans. Every kid carries
     * the same kid_id, so kid_id does not tell these children apart; gender is 1 or 2.
     */
    public static final String SAMPLE_PLANS = "[    {        \"klass_id\": 749, " +
            "        \"plan\": {            \"pk\": 2088, " +
            "            \"age_stage\": \"\", " +
            "            \"week\": 1, " +
            "            \"ability\": 1, " +
            "            \"ability_icon\": \"http://cdn.example/sports/%E8%B5%B0@2x.png\", " +
            "            \"ability_name\": \"走\", " +
            "            \"title\": \"走跑交替：我是好驾驶\", " +
            "            \"sub_title\": null, " +
            "            \"content\": \"http://test.example/sport/plan/detail?plan_id=1666\"" +
            "        }, " +
            "        \"kids\": [" +
            "            {" +
            "                \"kid_name\": \"张小一\", " +
            "                \"avatar\": \"http://cdn.example/sports/kids/kid01.png\"," +
            "                \"gender\":1," +
            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
            "            }, " +
            "            {" +
            "                \"kid_name\": \"张小二\", " +
            "                \"avatar\": \"http://cdn.example/sports/kids/kid02.png\"," +
            "                \"gender\":1," +
            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
            "            }, " +
            "            {" +
            "                \"kid_name\": \"王小三\", " +
            "                \"avatar\": \"http://cdn.example/sports/kids/kid03.png\"," +
            "                \"gender\":1," +
            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
            "            }" +
            "        ], " +
            "        \"visited\": 0, " +
            "        \"week\": 1" +
            "    }, " +
            "    {" +
            "        \"klass_id\": 749, " +
            "        \"plan\": {" +
            "            \"pk\": 2131, " +
            "            \"age_stage\": \"\", " +
            "            \"week\": 1, " +
            "            \"ability\": 2, " +
            "            \"ability_icon\": \"http://cdn.example/sports/%E8%B7%91@2x.png\", " +
            "            \"ability_name\": \"跑\", " +
            "            \"title\": \"快慢交替跑：火车轰隆隆\", " +
            "            \"sub_title\": null, " +
            "            \"content\": \"http://test.example/sport/plan/detail?plan_id=1668\"" +
            "        }, " +
            "        \"kids\": [" +
            "            {" +
            "                \"kid_name\": \"赵小四\", " +
            "                \"avatar\": \"http://cdn.example/sports/kids/kid04.png\"," +
            "                \"gender\":1," +
            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
            "            }, " +
            "            {" +
            "                \"kid_name\": \"赵小五\", " +
            "                \"avatar\": \"http://cdn.example/sports/kids/kid05.png\"," +
            "                \"gender\":1," +
            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
            "            }, " +
            "            {" +
            "                \"kid_name\": \"赵小六\", " +
            "                \"avatar\": \"http://cdn.example/sports/kids/kid06.png\"," +
            "                \"gender\":1," +
            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
            "            }, " +
            "            {" +
            "                \"kid_name\": \"赵小七\", " +
            "                \"avatar\": \"http://cdn.example/sports/kids/kid07.png\"," +
            "                \"gender\":1," +
            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
            "            }" +
            "        ], " +
            "        \"visited\": 0, " +
            "        \"week\": 1" +
            "    }, " +
            "    {" +
            "        \"klass_id\": 749, " +
            "        \"plan\": {" +
            "            \"pk\": 2090, " +
            "            \"age_stage\": \"\", " +
            "            \"week\": 1, " +
            "            \"ability\": 6, " +
            "            \"ability_icon\": \"http://cdn.example/sports/%E6%8B%8D@2x.png\", " +
            "            \"ability_name\": \"拍\", " +
            "            \"title\": \"拍球：小皮球滚起来\", " +
            "            \"sub_title\": null, " +
            "            \"content\": \"http://test.example/sport/plan/detail?plan_id=1664\"" +
            "        }, " +
            "        \"kids\": [" +
            "            {" +
            "                \"kid_name\": \"张小八\", " +
            "                \"avatar\": \"http://cdn.example/sports/kids/kid08.png\"," +
            "                \"gender\":2," +
            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
            "            }, " +
            "            {" +
            "                \"kid_name\": \"张小九\", " +
            "                \"avatar\": \"http://cdn.example/sports/kids/kid09.png\"," +
            "                \"gender\":2," +
            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
            "            }, " +
            "            {" +
            "                \"kid_name\": \"张小一\", " +
            "                \"avatar\": \"http://cdn.example/sports/kids/kid01.png\"," +
            "                \"gender\":1," +
            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
            "            }, " +
            "            {" +
            "                \"kid_name\": \"张小二\", " +
            "                \"avatar\": \"http://cdn.example/sports/kids/kid02.png\"," +
            "                \"gender\":1," +
            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
            "            }, " +
            "            {" +
            "                \"kid_name\": \"王小三\", " +
            "                \"avatar\": \"http://cdn.example/sports/kids/kid03.png\"," +
            "                \"gender\":1," +
            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
            "            }" +
            "        ], " +
            "        \"visited\": 0, " +
            "        \"week\": 1" +
            "    }, " +
            "    {" +
            "        \"klass_id\": 749, " +
            "        \"plan\": {" +
            "            \"pk\": 2087, " +
            "            \"age_stage\": \"\", " +
            "            \"week\": 1, " +
            "            \"ability\": 5, " +
            "            \"ability_icon\": \"http://cdn.example/sports/%E6%8A%98%E8%BF%94%E8%B7%91@2x.png\", " +
            "            \"ability_name\": \"10米折返跑\", " +
            "            \"title\": \"往返跑：绕道取花\", " +
            "            \"sub_title\": null, " +
            "            \"content\": \"http://test.example/sport/plan/detail?plan_id=1658\"" +
            "        }, " +
            "        \"kids\": [" +
            "            {" +
            "                \"kid_name\": \"赵小四\", " +
            "                \"avatar\": \"http://cdn.example/sports/kids/kid04.png\"," +
            "                \"gender\":1," +
            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
            "            }, " +
            "            {" +
            "                \"kid_name\": \"赵小五\", " +
            "                \"avatar\": \"http://cdn.example/sports/kids/kid05.png\"," +
            "                \"gender\":1," +
            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
            "            }" +
            "        ], " +
            "        \"visited\": 0, " +
            "        \"week\": 1" +
            "    }, " +
            "    {" +
            "        \"klass_id\": 749, " +
            "        \"plan\": {" +
            "            \"pk\": 2085, " +
            "            \"age_stage\": \"\", " +
            "            \"week\": 1, " +
            "            \"ability\": 8, " +
            "            \"ability_icon\": \"http://cdn.example/sports/%E6%89%8B%E7%9C%BC%E5%8D%8F%E8%B0%83@2x.png\", " +
            "            \"ability_name\": \"手眼协调\", " +
            "            \"title\": \"躲闪跑：鱼儿鱼儿快快逃\", " +
            "            \"sub_title\": null, " +
            "            \"content\": \"http://test.example/sport/plan/detail?plan_id=1662\"" +
            "        }, " +
            "        \"kids\": [" +
            "            {" +
            "                \"kid_name\": \"赵小六\", " +
            "                \"avatar\": \"http://cdn.example/sports/kids/kid06.png\"," +
            "                \"gender\":1," +
            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
            "            }, " +
            "            {" +
            "                \"kid_name\": \"张小八\", " +
            "                \"avatar\": \"http://cdn.example/sports/kids/kid08.png\"," +
            "                \"gender\":2," +
            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
            "            }, " +
            "            {" +
            "                \"kid_name\": \"张小九\", " +
            "                \"avatar\": \"http://cdn.example/sports/kids/kid09.png\"," +
            "                \"gender\":2," +
            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
            "            }, " +
            "            {" +
            "                \"kid_name\": \"赵小七\", " +
            "                \"avatar\": \"http://cdn.example/sports/kids/kid07.png\"," +
            "                \"gender\":1," +
            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
            "            }, " +
            "            {" +
            "                \"kid_name\": \"周小十\", " +
            "                \"avatar\": \"http://cdn.example/sports/kids/kid10.png\"," +
            "                \"gender\":1," +
            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
            "            }, " +
            "            {" +
            "                \"kid_name\": \"周小冬\", " +
            "                \"avatar\": \"http://cdn.example/sports/kids/kid11.png\"," +
            "                \"gender\":1," +
            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
            "            }, " +
            "            {" +
            "                \"kid_name\": \"吴小春\", " +
            "                \"avatar\": \"http://cdn.example/sports/kids/kid12.png\"," +
            "                \"gender\":2," +
            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
            "            }, " +
            "            {" +
            "                \"kid_name\": \"吴小夏\", " +
            "                \"avatar\": \"http://cdn.example/sports/kids/kid13.png\"," +
            "                \"gender\":2," +
            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
            "            }" +
            "        ], " +
            "        \"visited\": 0, " +
            "        \"week\": 1" +
            "    }" +
            "]";

    /**
     * A JSON object whose data key holds an array of 18 abilities, with pk running from 1 to 18 in
     * order, each paired with a name that appears only once in the list. A reader has to unwrap
     * data first, unlike the plans constant, which is a bare top-level array. Each plan entry
     * carries its own ability number and ability_name, so showing a plan's ability does not
     * require a lookup here.
     */
    public static final String ABILITIES = "{\"data\": [" +
            "{\"pk\": 1, \"name\": \"走\"}, " +
            "{\"pk\": 2, \"name\": \"跑\"}, " +
            "{\"pk\": 3, \"name\": \"跳\"}, " +
            "{\"pk\": 4, \"name\": \"投掷\"}, " +
            "{\"pk\": 5, \"name\": \"拍\"}, " +
            "{\"pk\": 6, \"name\": \"平衡\"}, " +
            "{\"pk\": 7, \"name\": \"钻\"}, " +
            "{\"pk\": 8, \"name\": \"爬\"}, " +
            "{\"pk\": 9, \"name\": \"踢\"}, " +
            "{\"pk\": 10, \"name\": \"攀爬\"}, " +
            "{\"pk\": 11, \"name\": \"手眼协调\"}, " +
            "{\"pk\": 12, \"name\": \"抓握\"}, " +
            "{\"pk\": 13, \"name\": \"10米折返跑\"}, " +
            "{\"pk\": 14, \"name\": \"坐位体前屈\"}, " +
            "{\"pk\": 15, \"name\": \"网球掷远\"}, " +
            "{\"pk\": 16, \"name\": \"走平衡木\"}, " +
            "{\"pk\": 17, \"name\": \"单脚连续跳\"}, " +
            "{\"pk\": 18, \"name\": \"立定跳远\"}" +
            "     ]}";

    /**
     * A JSON object with one week field set to 1, the same week that every plan entry carries at
     * its top level and inside its plan object. Unlike the other payloads it is neither an array
     * nor wrapped under data, so it is read directly as one object.
     */
    public static final String WEEK_JSON = "{    \"week\": 1}";


}
