/*
 * Spring Data repository for warning push recipients, which finds and deletes them by pushId.
 */
package com.ai.bss.linkage.repository;

import com.ai.bss.linkage.model.WarnPushObj;
import org.springframework.data.jpa.repository.JpaRepository;

import java.util.List;

public interface WarnPushObjRepository extends JpaRepository<WarnPushObj, Long> {

    List<WarnPushObj> findByPushId(Long pushId);

    void deleteByPushId(Long pushId);
}
