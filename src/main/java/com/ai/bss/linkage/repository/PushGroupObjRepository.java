/*
 * Spring Data repository for push group members, which finds and deletes them by groupId.
 */
package com.ai.bss.linkage.repository;

import com.ai.bss.linkage.model.PushGroupObj;
import org.springframework.data.jpa.repository.JpaRepository;

import java.util.List;

public interface PushGroupObjRepository extends JpaRepository<PushGroupObj, Long> {

    List<PushGroupObj> findByGroupId(Long groupId);

    void deleteByGroupId(Long groupId);
}
