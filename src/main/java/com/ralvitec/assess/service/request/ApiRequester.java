/*
 * Declares the request operations a dispatcher side exposes. Each one takes a target URL and
 * parameter maps, and most also take a result class to parse into and a page number. The members
 * differ mainly in name and in a few extra leading arguments.
 */
package com.ralvitec.assess.service.request;

import java.util.Map;

public interface ApiRequester {

    /**
     * Unlike the other list methods, this one takes an int requestWhat before the class URL.
     */
    void requestKlasses(int requestWhat, String klassUrl, Map<String, String> epNew,
                        Map<String, String> epOld, Class clazz, int page);

    /**
     * Takes two URL strings, klassUrl and url, ahead of the parameter maps.
     */
    void requestKlassesByUrl(String klassUrl, String url, Map<String, String> epNew,
                             Map<String, String> epOld, Class klassBeanClass, int page);

    /**
     * This is the only member with neither a result class nor a page. The request content is given
     * as the String queryBody, alongside one map.
     */
    void submitWithBody(String url, Map<String, String> epNew, String queryBody);

    /**
     * Like submitWithBody, but it also takes a result class and a page.
     */
    void requestWithBody(String url, Map<String, String> epNew, String queryBody, Class clazz, int page);

    void requestList(String url, Map<String, String> epNew, Map<String, String> epOld, Class clazz, int page);

    /**
     * Takes an int classId first, and its second map is named boolParams instead of epOld.
     */
    void requestKlassesById(int classId, String url, Map<String, String> epNew, Map<String, String> boolParams, Class clazz, int page);

    void requestHistory(String url, Map<String, String> epNew, Map<String, String> epOld, Class historyBeanClass, int page);

    void requestEvaluations(String url, Map<String, String> epNew, Map<String, String> epOld, Class evaluationsBeanClass, int page);

    void requestPlanHistory(String url, Map<String, String> epNew, Map<String, String> epOld, Class klassBeanClass, int page);

    void requestPoolKlasses(String url, Map<String, String> epNew, Map<String, String> epOld, Class klassBeanClass, int page);

    void requestPoolHistory(String url, Map<String, String> epNew, Map<String, String> epOld, Class klassBeanClass, int page);

    void requestTeachers(String url, Map<String, String> epNew, Map<String, String> epOld, Class klassBeanClass, int page);

    void requestStudents(String url, Map<String, String> epNew, Map<String, String> epOld, Class clazz, int page);

    void requestReports(String url, Map<String, String> epNew, Map<String, String> epOld, Class clazz, int page);

    void requestSummaries(String url, Map<String, String> epNew, Map<String, String> epOld, Class clazz, int page);
}
