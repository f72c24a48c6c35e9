/*
 * Request record for form and multipart uploads, notified through a ResponseCallback and adding a
 * file name, MIME type and form fields. Its own setters return FormRequest, and inherited setters
 * do too because N is FormRequest, so NetworkManager can chain both kinds in one expression.
 */
package com.ralvitec.assess.service.http;

import java.util.Map;

public class FormRequest extends AbstractRequest<ResponseCallback, FormRequest> {

    private String fileName;

    private String mimeType;

    private Map<String, String> formFields;

    public String getFileName() {
        return fileName;
    }

    public FormRequest setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public String getMimeType() {
        return mimeType;
    }

    public FormRequest setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public Map<String, String> getFormFields() {
        return formFields;
    }

    public FormRequest setFormFields(Map<String, String> formFields) {
        this.formFields = formFields;
        return this;
    }

}
