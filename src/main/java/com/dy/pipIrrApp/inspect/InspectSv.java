/*
 * Thin service over the inspection and track mappers, used by InspectCtrl for writes and for paged
 * reads. Paged reads convert the query object to a parameter map with PojoUtils.generalize, take a
 * total count, set page size and current page on a QueryResultVo, then fetch the rows. getInspects
 * also widens date-only bounds to whole days and attaches each inspection's full track list.
 */
package com.dy.pipIrrApp.inspect;

import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrApp.inspect.qo.QoInspect;
import com.dy.pipIrrGlobal.daoOp.OpeInspectMapper;
import com.dy.pipIrrGlobal.daoOp.OpeTrackMapper;
import com.dy.pipIrrGlobal.pojoOp.OpeInspect;
import com.dy.pipIrrGlobal.pojoOp.OpeTrack;
import com.dy.pipIrrGlobal.voOp.VoInspect;
import com.dy.pipIrrGlobal.voOp.VoTrackPoint;

import java.util.List;
import java.util.Map;

import org.apache.dubbo.common.utils.PojoUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class InspectSv {
	private static final Logger log = LoggerFactory.getLogger(InspectSv.class);
	@Autowired
	private OpeInspectMapper opeInspectMapper;
	@Autowired
	private OpeTrackMapper opeTrackMapper;

	/**
	 * Depends on the mapper insert writing the generated key back into po, and returns null if it
	 * does not.
	 */
	public Long addInspect(OpeInspect po) {
		this.opeInspectMapper.insert(po);
		return po.getId();
	}

	public Integer updateInspect(OpeInspect po) {
		return this.opeInspectMapper.updateByPrimaryKeySelective(po);
	}

	public Integer insertTracks(List<OpeTrack> list) {
		return this.opeTrackMapper.insertTracks(list);
	}

	public QueryResultVo<List<VoInspect>> getInspects(QoInspect queryVo) {
		String timeStart = queryVo.getTimeStart();
		String timeStop = queryVo.getTimeStop();
		// Both bounds must be non-empty; if either is missing, both are cleared. Otherwise a day
		// value becomes that day from 00:00:00 to 23:59:59.
		if(timeStart==null || timeStart.isEmpty()||timeStop==null || timeStop.isEmpty()){
			queryVo.setTimeStart(null);
			queryVo.setTimeStop(null);
		}else{
			timeStart = timeStart + " 00:00:00";
			queryVo.setTimeStart(timeStart);
			timeStop = timeStop + " 23:59:59";
			queryVo.setTimeStop(timeStop);
		}
		// Generalized after the bounds are adjusted, so the map carries the widened or cleared
		// values.
		Map<String, Object> params = (Map<String, Object>) PojoUtils.generalize(queryVo);

		Long itemTotal = opeInspectMapper.getInspectsCount(params);

		QueryResultVo<List<VoInspect>> rsVo = new QueryResultVo<List<VoInspect>>();
		rsVo.pageSize = queryVo.pageSize;
		rsVo.pageCurr = queryVo.pageCurr;
		// The count and paging are set before the row query, which receives the same params map.
		rsVo.calculateAndSet(itemTotal, params);
		//返回对象多一行tracks变量
		List<VoInspect> inspects = opeInspectMapper.getInspects(params);
		// One extra track query per inspection on the page, so each row carries all of its points.
		for(int i=0;i<inspects.size();i++){
			List<OpeTrack> tracks = this.opeTrackMapper.selectByInspectId(inspects.get(i).getInspectId());
			inspects.get(i).setTracks(tracks);
		}
		rsVo.obj = inspects;
		return rsVo;
	}

	public List<VoTrackPoint> getTrackPointsById(Long inspectId) {
		return this.opeTrackMapper.getTrackPointsById(inspectId);
	}

	public int updateInspectDistance(Long inspectId, double distance) {
		return this.opeInspectMapper.updateInspectDistance(inspectId, distance);

	}

	/**
	 * The query object is passed through unchanged, so any time bounds reach the mapper exactly as
	 * sent.
	 */
	public QueryResultVo<List<VoInspect>> getInspectsByInspectorId(QoInspect queryVo) {
		Map<String, Object> params = (Map<String, Object>) PojoUtils.generalize(queryVo);

		Long itemTotal = this.opeInspectMapper.getInspectsCountByInspectorId(params);

		QueryResultVo<List<VoInspect>> rsVo = new QueryResultVo();
		rsVo.pageSize = queryVo.pageSize;
		rsVo.pageCurr = queryVo.pageCurr;
		rsVo.calculateAndSet(itemTotal, params);

		rsVo.obj = this.opeInspectMapper.getInspectsByInspectorId(params);
		return rsVo;
	}
}
