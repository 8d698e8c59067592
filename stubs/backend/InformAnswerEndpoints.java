// Stand-in for the merchant backend's answer to the home's protocol-change and partner pop-ups (part of
// the backend stand-in, see BackendServer): protocol_answer=1 signs the changed protocols and
// partner_answer=1 answers the partner invitation, so informshow (HomeMoreEndpoints.INFORM) no longer
// shows that pop-up.
package backend;

public final class InformAnswerEndpoints {

    private InformAnswerEndpoints() {}

    static void register(BackendServer server) {
        server.route("/crm/mobile/common/informanswer", (request, session) -> {
            if ("1".equals(request.param("partner_answer"))) return HomeMoreEndpoints.INFORM.remove("partner_notification") != null;
            if (!"1".equals(request.param("protocol_answer"))) throw new BackendServer.ApiError(1, "请同意协议");
            return HomeMoreEndpoints.INFORM.remove("protocol_notification") != null;
        });
    }
}
