/*
 * Waits on an AccountManager future in the background and reports to a listener on the main
 * thread: a non-null Bundle counts as success, while the null returned after any of the three
 * caught exceptions counts as failure.
 */
package com.ixlalor.accountsdk.auth;

import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ixlalor.accountsdk.utils.Logger;

import java.io.IOException;

public class OPAccountTask extends AsyncTask<AccountManagerFuture<Bundle>, Void, Bundle> {

    /**
     * Read only in onPostExecute, so it has to be set before the task finishes to receive the
     * outcome.
     */
    public OnTaskFinishedListener mOnTaskFinishedListener;

    @Override
    public Bundle doInBackground(AccountManagerFuture<Bundle>... future) {
        // Only the first future is used; getResult blocks this worker thread until the framework
        // request ends.
        try {
            return future[0].getResult();
        } catch (AuthenticatorException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OperationCanceledException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setOnAccountDataFinishedListener(OnTaskFinishedListener listener) {
        mOnTaskFinishedListener = listener;
    }

    @Override
    public void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        // With no listener the result is dropped after logging.
        if (mOnTaskFinishedListener == null) {
            Logger.e("listener is null");
            return;
        }
        if (result != null) {
            mOnTaskFinishedListener.onTaskSuccessfully(result);
        } else {
            mOnTaskFinishedListener.onTaskFailed();
        }
    }

    public interface OnTaskFinishedListener {
        void onTaskSuccessfully(Bundle result);
        void onTaskFailed();
    }

}
