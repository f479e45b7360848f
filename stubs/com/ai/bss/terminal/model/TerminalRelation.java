// Stand-in for the platform's terminal relation entity (com.ai.bss.terminal): resourceId is the upper device, subResourceId the device under it.
package com.ai.bss.terminal.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import lombok.Data;

@Data
@Entity
@Table(name = "res_terminal_rela")
public class TerminalRelation {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long relaId;

    private String resourceId;

    private String subResourceId;
}
