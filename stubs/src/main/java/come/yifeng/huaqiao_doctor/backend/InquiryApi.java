// Stand-in for the clinic backend: the inquiry endpoints of the stand-in.
package come.yifeng.huaqiao_doctor.backend;

import com.google.gson.JsonElement;

import static come.yifeng.huaqiao_doctor.backend.BackendServer.ok;

/**
 * Table "inquiries": records of model MainDoctorInquiry plus "doctorId", the doctor they belong to.
 */
class InquiryApi {
    private final BackendData data;

    private InquiryApi(BackendData data) {
        this.data = data;
    }

    static void register(BackendServer s) {
        InquiryApi api = new InquiryApi(s.data());
        s.get("/wenzhen-api/v1/doctor/myInquiry", true, api::myInquiry);
    }

    /** The signed-in doctor's inquiries, one page (page_index from 1, page_size). */
    JsonElement myInquiry(Request req) {
        return ok(req.page(data.where("inquiries", "doctorId", req.userId())));
    }
}
