/*
 * Link to the salary system (hsbs) for the amounts of an offer's candidate salary, with or
 * without checking that the current user may see them.
 */
package kd.tsc.tspr.business.domain.rpc;

import java.util.List;

import kd.tsc.tspr.common.dto.request.hsbs.QuerySalaryAmountReqDTO;
import kd.tsc.tspr.common.dto.response.CommonRespDTO;
import kd.tsc.tspr.common.dto.response.hsbs.QuerySalaryAmountRespVal;

public interface IHsbsRpcService {

    CommonRespDTO<List<QuerySalaryAmountRespVal>> querySalaryAmount(QuerySalaryAmountReqDTO reqDTO);

    CommonRespDTO<List<QuerySalaryAmountRespVal>> querySalaryAmountByNoCheckPermission(QuerySalaryAmountReqDTO reqDTO);
}
