/*
 * Spring Data repository for video warnings with specification queries; findVideoWarnByWarnId
 * returns null when the id is absent.
 */
package com.ai.bss.linkage.repository;

import com.ai.bss.linkage.model.VideoWarn;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface VideoWarnRepository extends JpaRepository<VideoWarn, Long>, JpaSpecificationExecutor<VideoWarn> {

    VideoWarn findVideoWarnByWarnId(Long warnId);
}
