/*
 * Carries one FIDO request into the remote service: invoked with a connected service client and a
 * task source, it casts both, wraps the task source in a PendingIntentCallback and sends the
 * request through the service stub, so the task is settled by the service's reply.
 */
package app.fido;

import calls.RemoteCall;

import app.tasks.TaskSource;

import auth.signin.ApiClient;

import requests.FidoRequest;

import fidoservice.FidoServiceStub;
import fidoservice.ServiceClient;

public final class PendingIntentCall implements RemoteCall {
    public final FidoClient client;
    public final FidoRequest request;

    public PendingIntentCall(FidoClient client, FidoRequest request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public final void accept(Object serviceClient, Object callback) {
        ApiClient fidoServiceClient = (ServiceClient) serviceClient;
        TaskSource taskSource = (TaskSource) callback;
        ((FidoServiceStub) fidoServiceClient.getService()).sendRequest(new PendingIntentCallback(client, taskSource), request);
    }
}
