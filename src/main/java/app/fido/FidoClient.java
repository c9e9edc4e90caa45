package app.fido;

import api.ApiClientBase;

import android.app.Activity;

import com.google.android.gms.common.api.internal.d_2;
import com.google.android.gms.tasks.Task;

import calls.ExceptionMapper;

import requests.FidoRequest;

import fidoservice.FidoApiFactory;

import api.FidoApi;

/**
 * Client bound to one shared FIDO2 API definition; every instance reuses the same static options
 * and factory.
 */
public class FidoClient extends ApiClientBase {

    private static final FidoApi.FidoApiOptions apiOptions = new FidoApi.FidoApiOptions();
    /**
     * Built once per class load and shared by all clients.
     */
    private static final FidoApi fido2Api = new FidoApi("Fido.FIDO2_API", new FidoApiFactory(), apiOptions);

    public FidoClient(Activity activity) {
        super(activity, fido2Api, FidoApi.FidoApiConstants.DEFAULT_OPTIONS, new ExceptionMapper());
    }

    /**
     * Sends the given request to the FIDO2 service.
     *
     * @param fidoRequest the request to send.
     * @return A task that completes with the pending intent for the request.
     */
    public Task startRequest(FidoRequest fidoRequest) {
        // Wraps the request in a remote call and submits it through the base client; the returned
        // task completes through PendingIntentCallback.
        return submit(d_2.a().b(new PendingIntentCall(this, fidoRequest)).e(5407).a());
    }
}
