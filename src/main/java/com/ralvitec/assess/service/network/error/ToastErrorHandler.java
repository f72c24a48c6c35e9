/*
 * Checks a response's status code against three values and, when one matches and a context is
 * still available, shows its error message and returns true to mark the response as handled. The
 * context comes from init, which must be called before accept can show anything. Until then, or
 * after the context has been garbage collected, accept returns false for every response.
 */
package com.ralvitec.assess.service.network.error;

import android.content.Context;
import android.widget.Toast;

import com.ralvitec.assess.service.http.ResponseBuilder;

import java.lang.ref.WeakReference;

/**
 * Single shared filter that shows the response's error message as a long toast for status 403, 401 or -1.
 */
public class ToastErrorHandler implements ResponseFilter {
    public static final String EXTRA_ARGS_GO_MAIN = "extra-args-go-main";
    private WeakReference<Context> contextRef;
    private Class mainClass;

    private static ToastErrorHandler instance;

    private ToastErrorHandler() {}

    /**
     * Synchronized so that concurrent first calls create only one instance; every later call
     * returns that same object.
     */
    public static synchronized ToastErrorHandler getInstance() {
        if(instance == null){
            instance = new ToastErrorHandler();
        }
        return instance;
    }

    public void init(Context context, Class mainClass){
        // Held weakly, so this shared object does not keep the context alive; calling init again
        // replaces both the context and the class.
        contextRef = new WeakReference<Context>(context);
        this.mainClass = mainClass;
    }

    @Override
    public boolean accept(ResponseBuilder response) {
        if(response.getStatusCode() == 403 &&
                contextRef != null){
            Context context = contextRef.get();
            if(context != null){
                Toast.makeText(context, response.getErrorMessage(), Toast.LENGTH_LONG).show();
                return true;
            }
        }

        if(response.getStatusCode() == 401 &&
                contextRef != null){
            Context context = contextRef.get();
            if(context != null){
                Toast.makeText(context, response.getErrorMessage(), Toast.LENGTH_LONG).show();
                return true;
            }
        }

        if(response.getStatusCode() == -1 &&
                contextRef != null){
            Context context = contextRef.get();
            if(context != null){
                Toast.makeText(context, response.getErrorMessage(), Toast.LENGTH_LONG).show();
                return true;
            }
        }

        if(response.getStatusCode() == 403 &&
                contextRef != null && contextRef.get() != null &&
                mainClass != null){
            return true;
        }

        return false;
    }
}
