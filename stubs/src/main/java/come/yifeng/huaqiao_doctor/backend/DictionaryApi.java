// Stand-in for the clinic backend: the dictionaries (doctor titles, disease types, service types)
// that the app loads at its start.
package come.yifeng.huaqiao_doctor.backend;

import com.google.gson.JsonElement;

import static come.yifeng.huaqiao_doctor.backend.BackendServer.fail;
import static come.yifeng.huaqiao_doctor.backend.BackendServer.ok;

/**
 * Tables "doctorTitles" (model DoctorTitle), "diseaseTypes" (model MyCustomDisease: departmentName
 * with its diseaseTypes [{id, name}]) and "serviceTypes" (model ServiceType).
 */
class DictionaryApi {
    private final BackendData data;

    private DictionaryApi(BackendData data) {
        this.data = data;
    }

    static void register(BackendServer s) {
        DictionaryApi api = new DictionaryApi(s.data());
        s.get("/wenzhen-api/v1/dictionary/{type}", false, api::dictionary);
        s.get("/wenzhen-api/v1/disease_type/list", false, api::diseaseTypes);
        s.get("/wenzhen-api/v1/serviceType/list", false, api::serviceTypes);
    }

    /** Only the title dictionary ("DoctorTitle") is asked for by the app. */
    JsonElement dictionary(Request req) {
        if (!"DoctorTitle".equals(req.pathVar("type"))) {
            return fail(1, "字典不存在");
        }
        return ok(data.table("doctorTitles"));
    }

    JsonElement diseaseTypes(Request req) {
        return ok(data.table("diseaseTypes"));
    }

    JsonElement serviceTypes(Request req) {
        return ok(data.table("serviceTypes"));
    }
}
