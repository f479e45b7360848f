// Stand-in for the platform's terminal subscription entity (com.ai.bss.terminalSubscribePush).
package com.ai.bss.terminalSubscribePush.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import lombok.Data;

@Data
@Entity
@Table(name = "terminal_subscribe")
public class TerminalSubscribe {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String specId;

    private String resourceId;

    private Long subscriberId;
}
