// Stand-in for the IoTSec platform's user data (read by the /stub/iotsec/users endpoint).
package com.ai.bss.pushstub;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import lombok.Data;

@Data
@Entity
@Table(name = "sec_user")
public class SecUser {

    @Id
    private Long userId;

    private String userName;

    private String email;

    private String linkPhone;
}
