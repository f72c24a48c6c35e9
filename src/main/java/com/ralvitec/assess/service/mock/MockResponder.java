/*
 * Intercepts requests whose URL begins with a fixed mock base address and answers them with
 * built-in JSON instead of a network call. handleMock decides whether a request is taken. If it
 * is, respondAsync picks a canned payload by URL prefix on a background task and parseResponse
 * turns it into the request's response type. The listener is then called back on the main thread,
 * with onSuccess when parsing produced an object or onFailure when it produced null. No state is
 * kept between calls, and each Gson parse builds its own Gson instance; getBaseUrl lets other code
 * build URLs that will be routed here.
 */
package com.ralvitec.assess.service.mock;

import com.ralvitec.assess.service.http.AbstractRequest;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.schedulers.TaskScheduler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import org.json.JSONObject;

/**
 * Answers requests aimed at the mock base URL with canned JSON, parsed on a
 * background thread and delivered to the listener on the main thread.
 */

public class MockResponder {
    /**
     * Compile-time switch read only by handleMock; while it is true, any request whose URL starts
     * with the mock base is answered locally.
     */
    private static final boolean mockEnabled = true;

    /**
     * Root shared by every mock endpoint below; handleMock matches requests against this prefix,
     * so any URL under it is claimed here even if respondAsync has no payload for it.
     */
    private static final String mockBaseUrl = "http://localhost/ralvitec_mock";

    /**
     * Endpoint prefixes tested with startsWith in respondAsync, so a URL with a query string or
     * extra path, such as sportsWeeksUrl + "?klass=1", still selects the same payload.
     */
    public static final String sportsWeeksUrl = mockBaseUrl + "/sports_weeks";
    public static final String sportsTypesUrl = mockBaseUrl + "/sports_types";
    public static final String sportsPlansUrl = mockBaseUrl + "/sports_plans";

    /**
     * Returns true when this responder has taken ownership of the request and will call the
     * listener later from another thread; false means the caller must send the request itself. A
     * null request or a request with a null URL always yields false, and the listener is never
     * touched in that case.
     */
    public boolean handleMock(final ResponseListener listener
            , final AbstractRequest<? extends ResponseListener, ? extends AbstractRequest> request)
    {
        // Defaults to "not handled", so every path that does not reach the prefix match reports
        // false.
        boolean retVal = false;

        // When mocking is switched off, a request with a URL is declined here before the prefix
        // test, so real requests pass through even if they point at the mock base.
        if ((request != null) && (request.getUrl() != null) && !mockEnabled)
        {
            return retVal;
        }

        if ((request != null) && (request.getUrl() != null) && request.getUrl().startsWith(mockBaseUrl))
        {
            // Work is queued rather than done inline, so handleMock returns immediately and the
            // listener callback always happens after this method has returned.
            respondAsync(listener, request);
            // Set only after scheduling, telling the caller not to send the request as well.
            retVal = true;
        }

        return retVal;
    }

    /**
     * Runs entirely on a background task: it selects a payload, parses it and then hops to the
     * main thread for the callback. The request must have a non-null URL, which handleMock
     * guarantees before calling.
     */
    private void respondAsync(ResponseListener listener, final AbstractRequest<? extends ResponseListener, ? extends AbstractRequest> request)
    {
        // Payload building and JSON parsing happen off the main thread; only the final listener
        // call is posted back to it.
        TaskScheduler.getInstance().runInBackgroundAsync(new Runnable()
        {
            @Override
            public void run()
            {
                // Stays at this initial value when the URL is under the mock base but matches none
                // of the three endpoints, so the outcome then depends on how parseResponse treats
                // it for the requested type.
                String mockContent = "";

                // The three prefixes differ after "/sports_", so at most one branch can match and
                // the order of the checks does not change the result.
                if (request.getUrl().startsWith(MockResponder.sportsPlansUrl))
                {
                    // Plans payload is a top-level JSON array of five entries. Each entry holds
                    // the class id, a nested plan object (pk, week, ability, icon, name, title,
                    // detail link), a kids array and visited/week fields; the kids arrays hold 3,
                    // 4, 5, 2 and 8 children. Because the top level is an array, a request whose
                    // response type is JSONObject fails to parse this and gets onFailure.
                    mockContent = "[" +
                            "    {" +
                            "        \"klass_id\": 749, " +
                            "        \"plan\": {" +
                            "            \"pk\": 2088, " +
                            "            \"age_stage\": \"\", " +
                            "            \"week\": 1, " +
                            "            \"ability\": 1, " +
                            "            \"ability_icon\": \"http://cdn.example/sports/%E8%B5%B0@2x.png\", " +
                            "            \"ability_name\": \"走\", " +
                            "            \"title\": \"走跑交替：我是好驾驶\", " +
                            "            \"sub_title\": null, " +
                            "            \"content\": \"http://plans.example/ralvitec_sport/plan/detail?plan_id=1666\"" +
                            "        }, " +
                            "        \"kids\": [" +
                            "            {" +
                            "                \"kid_name\": \"王小明\"," +
                            "                \"avatar\": \"http://cdn.example/sports/kids/wangxiaoming.png\"," +
                            "                \"gender\":1," +
                            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                            "            }," +
                            "            {" +
                            "                \"kid_name\": \"张晓东\"," +
                            "                \"avatar\": \"http://cdn.example/sports/kids/zhangxiaodong.png\"," +
                            "                \"gender\":1," +
                            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                            "            }," +
                            "            {" +
                            "                \"kid_name\": \"陈思远\"," +
                            "                \"avatar\": \"http://cdn.example/sports/kids/chensiyuan.png\"," +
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
                            "            \"content\": \"http://plans.example/ralvitec_sport/plan/detail?plan_id=1668\"" +
                            "        }, " +
                            "        \"kids\": [" +
                            "            {" +
                            "                \"kid_name\": \"赵子墨\"," +
                            "                \"avatar\": \"http://cdn.example/sports/kids/zhaozimo.png\"," +
                            "                \"gender\":1," +
                            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                            "            }," +
                            "            {" +
                            "                \"kid_name\": \"孙琪\"," +
                            "                \"avatar\": \"http://cdn.example/sports/kids/sunqi.png\"," +
                            "                \"gender\":1," +
                            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                            "            }," +
                            "            {" +
                            "                \"kid_name\": \"周文博\"," +
                            "                \"avatar\": \"http://cdn.example/sports/kids/zhouwenbo.png\"," +
                            "                \"gender\":1," +
                            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                            "            }," +
                            "            {" +
                            "                \"kid_name\": \"吴天佑\"," +
                            "                \"avatar\": \"http://cdn.example/sports/kids/wutianyou.png\"," +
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
                            "            \"content\": \"http://plans.example/ralvitec_sport/plan/detail?plan_id=1664\"" +
                            "        }, " +
                            "        \"kids\": [" +
                            "            {" +
                            "                \"kid_name\": \"郑可欣\"," +
                            "                \"avatar\": \"http://cdn.example/sports/kids/zhengkexin.png\"," +
                            "                \"gender\":2," +
                            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                            "            }," +
                            "            {" +
                            "                \"kid_name\": \"冯诗琳\"," +
                            "                \"avatar\": \"http://cdn.example/sports/kids/fengshilin.png\"," +
                            "                \"gender\":2," +
                            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                            "            }," +
                            "            {" +
                            "                \"kid_name\": \"王小明\"," +
                            "                \"avatar\": \"http://cdn.example/sports/kids/wangxiaoming.png\"," +
                            "                \"gender\":1," +
                            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                            "            }," +
                            "            {" +
                            "                \"kid_name\": \"张晓东\"," +
                            "                \"avatar\": \"http://cdn.example/sports/kids/zhangxiaodong.png\"," +
                            "                \"gender\":1," +
                            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                            "            }," +
                            "            {" +
                            "                \"kid_name\": \"陈思远\"," +
                            "                \"avatar\": \"http://cdn.example/sports/kids/chensiyuan.png\"," +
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
                            "            \"content\": \"http://plans.example/ralvitec_sport/plan/detail?plan_id=1658\"" +
                            "        }, " +
                            "        \"kids\": [" +
                            "            {" +
                            "                \"kid_name\": \"赵子墨\"," +
                            "                \"avatar\": \"http://cdn.example/sports/kids/zhaozimo.png\"," +
                            "                \"gender\":1," +
                            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                            "            }," +
                            "            {" +
                            "                \"kid_name\": \"孙琪\"," +
                            "                \"avatar\": \"http://cdn.example/sports/kids/sunqi.png\"," +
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
                            "            \"content\": \"http://plans.example/ralvitec_sport/plan/detail?plan_id=1662\"" +
                            "        }, " +
                            "        \"kids\": [" +
                            "            {" +
                            "                \"kid_name\": \"周文博\"," +
                            "                \"avatar\": \"http://cdn.example/sports/kids/zhouwenbo.png\"," +
                            "                \"gender\":1," +
                            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                            "            }," +
                            "            {" +
                            "                \"kid_name\": \"郑可欣\"," +
                            "                \"avatar\": \"http://cdn.example/sports/kids/zhengkexin.png\"," +
                            "                \"gender\":2," +
                            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                            "            }," +
                            "            {" +
                            "                \"kid_name\": \"冯诗琳\"," +
                            "                \"avatar\": \"http://cdn.example/sports/kids/fengshilin.png\"," +
                            "                \"gender\":2," +
                            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                            "            }," +
                            "            {" +
                            "                \"kid_name\": \"吴天佑\"," +
                            "                \"avatar\": \"http://cdn.example/sports/kids/wutianyou.png\"," +
                            "                \"gender\":1," +
                            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                            "            }," +
                            "            {" +
                            "                \"kid_name\": \"何俊杰\"," +
                            "                \"avatar\": \"http://cdn.example/sports/kids/hejunjie.png\"," +
                            "                \"gender\":1," +
                            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                            "            }," +
                            "            {" +
                            "                \"kid_name\": \"许亦凡\"," +
                            "                \"avatar\": \"http://cdn.example/sports/kids/xuyifan.png\"," +
                            "                \"gender\":1," +
                            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                            "            }," +
                            "            {" +
                            "                \"kid_name\": \"唐雅婷\"," +
                            "                \"avatar\": \"http://cdn.example/sports/kids/tangyating.png\"," +
                            "                \"gender\":2," +
                            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                            "            }," +
                            "            {" +
                            "                \"kid_name\": \"马婉清\"," +
                            "                \"avatar\": \"http://cdn.example/sports/kids/mawanqing.png\"," +
                            "                \"gender\":2," +
                            "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                            "            }" +
                            "        ], " +
                            "        \"visited\": 0, " +
                            "        \"week\": 1" +
                            "    }" +
                            "]";
                }
                else if (request.getUrl().startsWith(MockResponder.sportsTypesUrl))
                {
                    // Types payload is an object whose "data" array lists eighteen entries with pk
                    // 1 through 18 and a display name, suited to a response type that wraps a list
                    // field named data.
                    mockContent = "{\"data\": [{\"pk\": 1, \"name\": \"走\"}, {\"pk\": 2, \"name\": \"跑\"}, {\"pk\": 3, \"name\": \"跳\"}, " +
                            "{\"pk\": 4, \"name\": \"投掷\"}, {\"pk\": 5, \"name\": \"拍\"}, {\"pk\": 6, \"name\": \"平衡\"}, " +
                            "{\"pk\": 7, \"name\": \"钻\"}, {\"pk\": 8, \"name\": \"爬\"}, {\"pk\": 9, \"name\": \"踢\"}, " +
                            "{\"pk\": 10, \"name\": \"攀爬\"}, {\"pk\": 11, \"name\": \"手眼协调\"}, {\"pk\": 12, \"name\": \"抓握\"}, " +
                            "{\"pk\": 13, \"name\": \"10米折返跑\"}, {\"pk\": 14, \"name\": \"坐位体前屈\"}, {\"pk\": 15, \"name\": \"网球掷远\"}, " +
                            "{\"pk\": 16, \"name\": \"走平衡木\"}, {\"pk\": 17, \"name\": \"单脚连续跳\"}, {\"pk\": 18, \"name\": \"立定跳远\"}" +
                            "     ]}";
                }
                else if (request.getUrl().startsWith(MockResponder.sportsWeeksUrl))
                {
                    // Smallest payload: a single object whose only field is the current week
                    // number, 1.
                    mockContent = "{" +
                            "    \"week\": 1" +
                            "}";
                }

                // Remains null if parsing throws, which later routes the callback to onFailure
                // instead of onSuccess.
                Object respond = null;
                try
                {
                    // The request decides the target class; exceptions from org.json (malformed
                    // text, or an array where an object is expected) land in the catch below.
                    respond = parseResponse(mockContent, request.getResponseType());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Without a listener the parsed result is dropped and nothing is posted to the
                // main thread.
                if (listener != null)
                {
                    // Built once on the background thread and shared by both branches: the code is
                    // the request's key, extra carries the parsed object (or null) and message
                    // carries the raw JSON text that was parsed.
                    final ResponseBuilder response = new SportResponse()
                            .setCode(request.getKey())
                            .setSuccess(false)
                            .setExtra(respond)
                            .setMessage(mockContent);

                    // A null result covers both a thrown parse error and Gson returning null, so
                    // both reach the listener as a failure.
                    if (respond == null)
                    {
                        // Posted to the main thread so listener code can touch UI state; the
                        // response was fully built before posting and is not changed afterwards.
                        TaskScheduler.getInstance().runOnMainThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                listener.onFailure(response);
                            }
                        });
                    }
                    else
                    {
                        // Success path, likewise delivered on the main thread; extra holds the
                        // typed object produced by parseResponse.
                        TaskScheduler.getInstance().runOnMainThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                listener.onSuccess(response);
                            }
                        });
                    }

                }
            }
        });
    }

    /**
     * Converts raw JSON text to the requested type. With a null type the text itself is returned
     * unchanged. A JSONObject type (or subclass) goes through org.json and may throw, while every
     * other class goes through Gson, which reports failure by returning null rather than throwing.
     */
    public Object parseResponse(String responseBody, Class type) throws Exception
    {
        // Starting from the raw string means the no-type case needs no branch: for example
        // parseResponse("{\"week\": 1}", null) returns that same String.
        Object obj = responseBody;
        if (type != null)
        {
            // isAssignableFrom is called on JSONObject, so the branch is taken when type is
            // JSONObject or one of its subclasses.
            if (JSONObject.class.isAssignableFrom(type))
            {
                // Parses the text as an object; a JSON array, such as the plans payload, makes
                // this constructor throw, and the exception propagates to the caller.
                obj = new JSONObject(responseBody);
            }
            else
            {
                // Gson errors never escape from here; callers only see null.
                obj = parseWithGson(responseBody, type);
            }
        }

        return obj;
    }

    /**
     * Deserialises text into an instance of entityClass with Gson, returning null for null text,
     * for syntax errors and for any other exception raised while mapping, after printing the stack
     * trace.
     */
    private Object parseWithGson(String text, Class entityClass)
    {
        // A fresh builder each call keeps no shared Gson state between background tasks; the date
        // pattern governs how string fields are read into java.util.Date, for example "2019-03-04
        // 08:30:00".
        GsonBuilder gsonBuilder = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss");
        Gson gson = gsonBuilder.create();

        // Null text skips Gson entirely and falls through to the final null result.
        if (text != null)
        {
            try
            {
                // The class decides the expected shape: an object class reads JSON objects, an
                // array class such as Plan[] reads a top-level array, and a shape mismatch throws
                // JsonSyntaxException.
                return gson.fromJson(text, entityClass);
            }
            catch (JsonSyntaxException e)
            {
                // Malformed JSON or a shape mismatch is logged and turned into the null result
                // rather than rethrown.
                e.printStackTrace();
            }
            catch (Exception e)
            {
                // Any other runtime failure during mapping is also swallowed, so the caller sees
                // null as well.
                e.printStackTrace();
            }
        }

        // Reached for null text or after either catch; respondAsync treats this as a failed parse.
        return null;
    }

    /**
     * Exposes the shared prefix so other code can build request URLs that handleMock will
     * intercept.
     */
    public static String getBaseUrl()
    {
        return mockBaseUrl;
    }
}
