// Stand-in for the platform's terminal repository (com.ai.bss.terminal).
package com.ai.bss.terminal.repository;

import com.ai.bss.terminal.model.Terminal;
import org.springframework.data.jpa.repository.JpaRepository;

public interface TerminalRepository extends JpaRepository<Terminal, String> {

    Terminal findByResourceId(String resourceId);
}
