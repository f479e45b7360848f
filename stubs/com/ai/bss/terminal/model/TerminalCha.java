// Stand-in for the platform's terminal characteristic entity (com.ai.bss.terminal).
package com.ai.bss.terminal.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import lombok.Data;

@Data
@Entity
@Table(name = "res_terminal_cha")
public class TerminalCha {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /** Read-only view of the join column owned by Terminal.terminalChaList. */
    @Column(name = "resource_id", insertable = false, updatable = false)
    private String resourceId;

    private String chaSpecCode;

    private String value;
}
