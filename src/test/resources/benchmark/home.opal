<?xml version="1.0" encoding="UTF-8"?>
<MiretraAgentNetwork CoreVersion="1.0.0.0" SDKVersion="1.0.0.0" locale="en_US">
  <MiretraAgentNetworkDefaults>
    <FileEncoding>UTF-8</FileEncoding>
    <CommonWords>a, an, the, please</CommonWords>
  </MiretraAgentNetworkDefaults>
  <MiretraAgentNetworkAgentList>
    <Agent>
      <Properties>
        <Address><Properties><Name>Interaction</Name><ClassName>com.miretra.core.agents.InteractionAgent</ClassName><DomainName>home</DomainName></Properties></Address>
      </Properties>
      <ListensTo>
        <Listen name="Home" className="com.miretra.core.agents.AASAPAgent" domainName="home" message="com.miretra.core.messages.StandardMessage"/>
      </ListensTo>
    </Agent>
    <Agent>
      <Properties>
        <Address><Properties><Name>Home</Name><ClassName>com.miretra.core.agents.AASAPAgent</ClassName><DomainName>home</DomainName></Properties></Address>
        <Policies>HOME: (TV | Lights)+ {action: '&lt;home&gt;', *, '&lt;/home&gt;'};
</Policies>
      </Properties>
      <ListensTo>
        <Listen name="Interaction" className="com.miretra.core.agents.InteractionAgent" domainName="home" message="com.miretra.core.messages.InitiateInterpretationMessage"/>
        <Listen name="TV" className="com.miretra.core.agents.AASAPAgent" domainName="home" message="com.miretra.core.messages.ClaimMessage"/>
        <Listen name="TV" className="com.miretra.core.agents.AASAPAgent" domainName="home" message="com.miretra.core.messages.NoClaimMessage"/>
        <Listen name="TV" className="com.miretra.core.agents.AASAPAgent" domainName="home" message="com.miretra.core.messages.ActuationMessage"/>
        <Listen name="Lights" className="com.miretra.core.agents.AASAPAgent" domainName="home" message="com.miretra.core.messages.ClaimMessage"/>
        <Listen name="Lights" className="com.miretra.core.agents.AASAPAgent" domainName="home" message="com.miretra.core.messages.NoClaimMessage"/>
        <Listen name="Lights" className="com.miretra.core.agents.AASAPAgent" domainName="home" message="com.miretra.core.messages.ActuationMessage"/>
      </ListensTo>
    </Agent>
    <Agent>
      <Properties>
        <Address><Properties><Name>TV</Name><ClassName>com.miretra.core.agents.AASAPAgent</ClassName><DomainName>home</DomainName></Properties></Address>
        <Policies>DEVICE: 'tv' | 'television';
POWER: 'on' | 'off';
TV: DEVICE &amp; POWER {xml-tag: 'tv'} {action: '&lt;power&gt;', POWER, '&lt;/power&gt;'};
</Policies>
      </Properties>
      <ListensTo>
        <Listen name="Home" className="com.miretra.core.agents.AASAPAgent" domainName="home" message="com.miretra.core.messages.InterpretItMessage"/>
        <Listen name="Home" className="com.miretra.core.agents.AASAPAgent" domainName="home" message="com.miretra.core.messages.DelegationMessage"/>
      </ListensTo>
    </Agent>
    <Agent>
      <Properties>
        <Address><Properties><Name>Lights</Name><ClassName>com.miretra.core.agents.AASAPAgent</ClassName><DomainName>home</DomainName></Properties></Address>
        <Policies>DEVICE: 'light' | 'lights' | 'lamp';
ON: 'on' {action: '&lt;power&gt;on&lt;/power&gt;'};
OFF: 'off' {action: '&lt;power&gt;off&lt;/power&gt;'};
DIM: 'dim' {action: '&lt;level&gt;low&lt;/level&gt;'};
LIGHTS: DEVICE &amp; (ON | OFF | DIM) {xml-tag: 'lights'} {action: ON, OFF, DIM};
</Policies>
      </Properties>
      <ListensTo>
        <Listen name="Home" className="com.miretra.core.agents.AASAPAgent" domainName="home" message="com.miretra.core.messages.InterpretItMessage"/>
        <Listen name="Home" className="com.miretra.core.agents.AASAPAgent" domainName="home" message="com.miretra.core.messages.DelegationMessage"/>
      </ListensTo>
    </Agent>
  </MiretraAgentNetworkAgentList>
  <SelectedMessagesToDisplay/>
</MiretraAgentNetwork>
