/*
 * Spring Data repository for push groups, with the specification paging that PushGroupServiceImpl
 * queries use.
 */
package com.ai.bss.linkage.repository;

import com.ai.bss.linkage.model.PushGroup;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface PushGroupRepository extends JpaRepository<PushGroup, Long>, JpaSpecificationExecutor<PushGroup> {

    /**
     * Returns null for an absent id, which modifyGroup and queryGroupDetail check.
     */
    PushGroup findPushGroupByGroupId(Long groupId);

    void deleteByGroupId(Long groupId);
}
