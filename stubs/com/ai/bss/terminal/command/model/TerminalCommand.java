// Stand-in for the platform's terminal command entity (com.ai.bss.terminal.command); also a JSON request body.
package com.ai.bss.terminal.command.model;

import java.util.Date;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import lombok.Data;
import org.hibernate.annotations.CreationTimestamp;

@Data
@Entity
@Table(name = "res_terminal_command")
public class TerminalCommand {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long commandId;

    private String resourceId;

    private String topic;

    private Long commandSpecId;

    private Long customerId;

    @Column(length = 2000)
    private String detailInfo;

    @CreationTimestamp
    private Date createDate;
}
