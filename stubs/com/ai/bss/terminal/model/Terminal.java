// Stand-in for the platform's terminal (device) entity (com.ai.bss.terminal); also used as request/response JSON.
package com.ai.bss.terminal.model;

import java.util.List;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import lombok.Data;

@Data
@Entity
@Table(name = "res_terminal")
public class Terminal {

    @Id
    @Column(name = "resource_id")
    private String resourceId;

    private String resourceName;

    private Long specId;

    private Long orgId;

    private String iconUrl;

    private String resourceState;

    private String resourceStateDisplay;

    /** Unidirectional; the FK column resource_id is in res_terminal_cha. */
    @OneToMany(fetch = FetchType.EAGER)
    @JoinColumn(name = "resource_id")
    private List<TerminalCha> terminalChaList;
}
