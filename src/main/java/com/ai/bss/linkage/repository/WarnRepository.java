/*
 * Spring Data repository for warnings, with specification queries and a per-level count for one
 * year.
 */
package com.ai.bss.linkage.repository;

import com.ai.bss.linkage.model.Warn;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;

import java.util.List;

/**
 * Each countByLevelYear row is {count, level}, count first; a level with no warnings in that year
 * yields no row at all.
 */
public interface WarnRepository extends JpaRepository<Warn, Long>, JpaSpecificationExecutor<Warn> {

    /**
     * Returns null when no warning has the id.
     */
    Warn findWarnByWarnId(Long warnId);

    /** 按级别统计某年的告警数：{数量, 级别} */
    @Query(value = "select count(*), level from cb_warn where year(warn_time) = ?1 group by level", nativeQuery = true)
    List<Object[]> countByLevelYear(String year);
}
