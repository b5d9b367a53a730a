/*
 * Receives batches of patrol inspections with their GPS track points and creates or extends
 * inspection records. It stores the points and recomputes each inspection's path length. It also
 * serves paged listings. save runs in one transaction, and any failing item marks it rollback-only
 * and returns an error, so earlier items of the batch are undone as well. After each insert, the
 * length is rebuilt from all stored points of that inspection, read back through InspectSv, as a
 * sum of haversine distances between consecutive points in kilometres. The listing endpoints
 * delegate to InspectSv and turn exceptions into error responses.
 */
package com.dy.pipIrrApp.inspect;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.dy.common.aop.SsoAop;
import com.dy.common.util.IDLongGenerator;
import com.dy.common.webUtil.BaseResponse;
import com.dy.common.webUtil.BaseResponseUtils;
import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrApp.inspect.dto.Inspects;
import com.dy.pipIrrApp.inspect.qo.QoInspect;
import com.dy.pipIrrGlobal.pojoOp.OpeInspect;
import com.dy.pipIrrGlobal.pojoOp.OpeTrack;
import com.dy.pipIrrGlobal.voOp.VoInspect;
import com.dy.pipIrrGlobal.voOp.VoTrackPoint;

import jakarta.validation.Valid;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "inspect")
public class InspectCtrl {
	private static final Logger log = LoggerFactory.getLogger(InspectCtrl.class);
	@Autowired
	private InspectSv inspectSv;
	/**
	 * Every track point gets its id from this generator just before insertion.
	 */
	private final IDLongGenerator idLongGenerator;
	public InspectCtrl(IDLongGenerator idLongGenerator) {
		this.idLongGenerator = idLongGenerator;
	}

	/**
	 * 设置为常数，代表平均地球半径（单位：千米）
	 */
	private static final double EARTH_RADIUS = 6371;

	@PostMapping(path = "save", consumes = "application/json")
	@Transactional(rollbackFor = Exception.class)
	@SsoAop
	public BaseResponse<Boolean> save(@RequestBody @Valid List<Inspects> list_Inspects, BindingResult bindingResult) {
		// Bean validation errors stop the request before any database work, and only the first
		// field error's message is returned.
		if (bindingResult != null && bindingResult.hasErrors()) {
			return BaseResponseUtils.buildErrorMsg(Objects.requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
		}
		JSONArray result_array = new JSONArray();
		if (list_Inspects != null && list_Inspects.size() > 0) {
			for (int i = 0; i < list_Inspects.size(); i++) {
				Inspects inspects = list_Inspects.get(i);
				Long inspectorId = inspects.getInspectorId();
				Long inspectId = inspects.getInspectId();
				Date startTime = inspects.getStartTime();
				Date stopTime = inspects.getStopTime();
				List<OpeTrack> tracks = inspects.getTracks();
				// One item without tracks ends the whole request, and rollback-only also discards
				// inspections and tracks already written for earlier items of the batch.
				if (tracks == null||tracks.size() == 0) {
					TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
					return BaseResponseUtils.buildErrorMsg("无巡检轨迹");
				}
				// A null or zero inspectId means a new inspection, and any other value is treated
				// as an existing one to extend.
				if (inspectId == null || inspectId.equals(0L)) {
					// 新建巡检，填充一个JSON对象回传
					OpeInspect opeInspect = new OpeInspect();
					opeInspect.setInspectorId(inspectorId);
					if (startTime != null) {
						opeInspect.setStartTime(startTime);
					}
					if (stopTime != null) {
						opeInspect.setStopTime(stopTime);
					}
					// The returned id is whatever the mapper set on opeInspect during insert, and
					// null is handled as an insert failure.
					inspectId = inspectSv.addInspect(opeInspect);
					if (inspectId != null) {
						// Only newly created inspections are echoed into the response array, with
						// both ids sent as strings.
						JSONObject inspect_job = new JSONObject();
						inspect_job.put("inspectorId", inspectorId.toString());
						inspect_job.put("inspectId", inspectId.toString());
						result_array.add(inspect_job);
						//填充轨迹数据
						for (int j = 0; j < tracks.size(); j++) {
							tracks.get(j).setId(idLongGenerator.generate());
							tracks.get(j).setInspectId(inspectId);
						}
						// A null or zero inserted-row count counts as failure and rolls back the
						// entire batch.
						Integer rec = inspectSv.insertTracks(tracks);
						if (rec == null || rec == 0) {
							TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
							return BaseResponseUtils.buildErrorMsg("巡检轨迹添加失败");
						}
						// 保存成功后计算轨迹长度并回写到对应记录
						Double distance = Optional.ofNullable(getInspectDistance(inspectId)).orElse(0.0D);
						if (distance > 0) {
							inspectSv.updateInspectDistance(inspectId, distance);
						}

					} else {
						TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
						return BaseResponseUtils.buildErrorMsg("巡检记录添加失败");
					}
				} else {
					// 更新巡检
					if (stopTime != null) {
						OpeInspect inspect = new OpeInspect();
						inspect.setId(inspectId);
						inspect.setStopTime(stopTime);
						inspectSv.updateInspect(inspect);
					}
					//添加轨迹点数据
					if (tracks != null && tracks.size() > 0) {
						for (int j = 0; j < tracks.size(); j++) {
							tracks.get(j).setId(idLongGenerator.generate());
							tracks.get(j).setInspectId(inspectId);
						}
						Integer rec = inspectSv.insertTracks(tracks);
						if (rec == null || rec == 0) {
							TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
							return BaseResponseUtils.buildErrorMsg("巡检轨迹添加失败");
						}
					}
					// 保存成功后计算轨迹长度并回写到对应记录
					Double distance = Optional.ofNullable(getInspectDistance(inspectId)).orElse(0.0D);
					if (distance > 0) {
						inspectSv.updateInspectDistance(inspectId, distance);
					}
				}
			}
			// The array is non-empty only if the batch created at least one inspection, and
			// batches of pure updates get a plain success.
			if(result_array != null &&result_array.size()>0){
				return BaseResponseUtils.buildSuccess(result_array);
			}else{
				return BaseResponseUtils.buildSuccess();
			}
		} else {
			// Reached for a null or empty list, with nothing written.
			return BaseResponseUtils.buildErrorMsg("您提交的巡检轨迹为空");
		}
	}


	/**
	 * 管理后台
	 * 巡检记录查询
	 */
	@GetMapping(path = "/getInspects")
	@SsoAop
	public BaseResponse<QueryResultVo<List<VoInspect>>> getInspects(QoInspect qo) {
		try {
			QueryResultVo<List<VoInspect>> res = this.inspectSv.getInspects(qo);
			return BaseResponseUtils.buildSuccess(res);
		} catch (Exception e) {
			log.error("获取巡检列表异常", e);
			return BaseResponseUtils.buildException(e.getMessage());
		}
	}


	/**
	 * 计算巡检轨迹长度
	 */
	public double getInspectDistance(Long inspectId) {
		// No stored points yields 0.
		List<VoTrackPoint> points = inspectSv.getTrackPointsById(inspectId);
		// 判断集合是否为空
		if (points == null || points.size() == 0) {
			return 0;
		} else {
			return calculateTotalDistance(points);
		}

	}

	/**
	 * Sums distances between neighbouring points in list order, so the result depends on that
	 * order; with fewer than two points the loop never runs and 0.0 is returned.
	 */
	public static double calculateTotalDistance(List<VoTrackPoint> points) {
		double totalDistance = 0.0;

		for (int i = 0; i < points.size() - 1; i++) {
			VoTrackPoint currentPoint = points.get(i);
			VoTrackPoint nextPoint = points.get(i + 1);

			double distance = haversine(
					currentPoint.getLat(), currentPoint.getLng(),
					nextPoint.getLat(), nextPoint.getLng()
			);

			totalDistance += distance;
		}

		return totalDistance;
	}

	/**
	 * 计算经纬度之间的直线距离（单位：千米）
	 */
	public static double haversine(double lat1, double lon1, double lat2, double lon2) {
		// 将角度转换为弧度
		lat1 = Math.toRadians(lat1);
		// Inputs are in degrees, and the parameters are overwritten to hold radians.
		lon1 = Math.toRadians(lon1);
		lat2 = Math.toRadians(lat2);
		lon2 = Math.toRadians(lon2);

		// 计算经纬度差
		double dlon = lon2 - lon1;
		double dlat = lat2 - lat1;

		// Haversine 公式
		double a = Math.sin(dlat / 2) * Math.sin(dlat / 2)
				+ Math.cos(lat1) * Math.cos(lat2)
				* Math.sin(dlon / 2) * Math.sin(dlon / 2);
		// c is the central angle in radians; for (0,0) to (0,1), dlon ≈ 0.017453, a ≈ 7.615e-5 and
		// c ≈ 0.017453, and 6371 × c gives about 111.19 km.
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

		// 计算距离
		return EARTH_RADIUS * c;
	}

	/**
	 * Paged records filtered through the inspector-specific mapper queries; unlike getInspects, no
	 * date widening and no track lists.
	 */
	@GetMapping(path = "/getInspectRecords")
	@SsoAop
	public BaseResponse<QueryResultVo<List<VoInspect>>> getInspectRecords(QoInspect vo) {
		try {
			QueryResultVo<List<VoInspect>> res = this.inspectSv.getInspectsByInspectorId(vo);
			return BaseResponseUtils.buildSuccess(res);
		} catch (Exception e) {
			log.error("获取迅疾爱你记录异常", e);
			return BaseResponseUtils.buildException(e.getMessage());
		}
	}

}
